/*
 * Room converters that store a list of CharSpell as one JSON text column through Gson and read it
 * back.
 */
package com.rallador.grimorio5e.data;

import androidx.room.TypeConverter;

import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ListCharSpellConverter {
    @TypeConverter
    public static List<CharSpell> fromStringToList(String value) {
        // The anonymous TypeToken subclass keeps the List<CharSpell> element type at runtime, so
        // Gson builds CharSpell objects instead of generic maps.
        Type listType = new TypeToken<List<CharSpell>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromListToString(List<CharSpell> myspells) {
        Gson gson = new Gson();
        return gson.toJson(myspells);
    }
}
