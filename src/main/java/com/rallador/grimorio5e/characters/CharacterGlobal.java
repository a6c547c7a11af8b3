/*
 * Holds one process-wide instance, created lazily in the synchronized getInstance, that carries
 * the currently selected character between screens along with fixed default values. The list
 * screen sets the character before opening other screens, and sets it to null before opening the
 * creator.
 */
package com.rallador.grimorio5e.characters;

import com.rallador.grimorio5e.data.Entity.Character;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacterGlobal {
    private static CharacterGlobal instance;
    private Character character = null;
    /**
     * getDefaultBooleans returns this same array, so a change made by one caller is seen by every
     * later caller.
     */
    private final boolean[] defaultBooleans = {true, false};

    private CharacterGlobal() {
    }

    public Character getCharacter() {
            return character;
    }

    public void setCharacter(Character c) {
            this.character = c;
    }

    /**
     * A new mutable list is built on each call, so changes made by a caller stay in that caller's
     * copy.
     */
    public List<String> getDefaultSchools() {
        return new ArrayList<>(Arrays.asList("Abjuração","Adivinhação","Encantamento","Evocação","Ilusão","Invocação","Necromancia","Transmutação"));
    }

    public boolean[] getDefaultBooleans() {return this.defaultBooleans;}

    public static synchronized CharacterGlobal getInstance(){
        if(instance == null){
            instance = new CharacterGlobal();
        }
        return instance;
    }

    public static int RITUAL = 99;
}
