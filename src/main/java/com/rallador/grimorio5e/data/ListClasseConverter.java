package com.rallador.grimorio5e.data;

import androidx.room.TypeConverter;

import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Room stores a character's class list as one JSON text column. The TypeToken keeps the element
 * type, so Gson builds CharacterClass objects rather than maps.
 */
public class ListClasseConverter {
    @TypeConverter
    public static List<CharacterClass> stringToClassList(String value) {
        Type listType = new TypeToken<List<CharacterClass>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String classListToString(List<CharacterClass> classes) {
        Gson gson = new Gson();
        return gson.toJson(classes);
    }
}
