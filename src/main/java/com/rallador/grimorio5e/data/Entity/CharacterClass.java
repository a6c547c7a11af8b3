package com.rallador.grimorio5e.data.Entity;

import java.io.Serializable;

/**
 * One class of a character: the class name, its level and the spellcasting ability modifier.
 * Stored inside the character's charclasses column as JSON through ListClasseConverter.
 */
public class CharacterClass implements Serializable {
    private String classe;
    private int nivel;
    private int habilidade;

    public CharacterClass(String classe, int nivel, int habilidade) {
        this.classe = classe;
        this.nivel = nivel;
        this.habilidade = habilidade;
    }

    public String getClasse() {
        return classe;
    }

    public int getNivel() {
        return nivel;
    }

    public int getHabilidade() {
        return habilidade;
    }
}
