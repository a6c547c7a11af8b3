/*
 * Room converters that store an Integer-to-Integer map as one JSON text column through Gson and
 * read it back.
 */
package com.rallador.grimorio5e.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class MatrixSlotsConverter {

    @TypeConverter
    public static Map<Integer,Integer> stringToSlotMap(String string) {
        Gson gson = new Gson();
        // A null column reads back as Collections.emptyMap(), which is immutable, so callers must
        // copy it before adding entries.
        if (string==null) {
            return Collections.emptyMap();
        }
        Type type = new TypeToken<Map<Integer,Integer>>(){}.getType();
        return gson.fromJson(string, type);
    }

    @TypeConverter
    public static String slotMapToString(Map<Integer,Integer> integerMap) {
        Gson gson = new Gson();
        return gson.toJson(integerMap);
    }
}
