/*
 * Adds per-character state to a spell: whether it is prepared, whether it is special, and a circle
 * number. An instance is built either from every field directly or by copying each field of an
 * existing Spell through its getters. Equality and hashing come from Spell, so two CharSpell
 * objects with the same id are equal whatever their flags.
 */
package com.rallador.grimorio5e.data.Entity;

import java.io.Serializable;

public class CharSpell extends Spell implements Serializable {
    private boolean prepared = false;
    private boolean special = false;
    /**
     * Neither constructor sets this, so it stays 0 until setCirculoconjurado is called.
     */
    private int circuloconjurado;

    /**
     * This constructor leaves special at false, so the spell counts as prepared only through the
     * prepared flag.
     */
    public CharSpell(int id, String nome, String original, int nivel, String escola, String tempo, String alcance, String componentes, boolean materiaispagos, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, String fonte, String pagina, boolean srd, boolean custom, boolean selected, boolean prepared) {
        super(id, nome, original, nivel, escola, tempo, alcance, componentes, materiaispagos, duracao, concentracao, ritual, classes, subclasses, descricao, upcast, fonte, pagina, srd, custom);
        this.prepared = prepared;
    }

    /**
     * The copy keeps the source spell's id. Spell.equals compares runtime classes, so the result
     * is equal to other CharSpells with that id but never to the plain Spell it was copied from.
     */
    public CharSpell(Spell spell, boolean prepared, boolean special){
        super(spell.getId(), spell.getNome(), spell.getOriginal(),spell.getNivel(),spell.getEscola(),
                spell.getTempo(),spell.getAlcance(),spell.getComponentes(),spell.isMateriaispagos(),
                spell.getDuracao(), spell.isConcentracao(),spell.isRitual(), spell.getClasses(),
                spell.getSubclasses(), spell.getDescricao(), spell.getUpcast(),
                spell.getFonte(),spell.getPagina(),spell.isSrd(),spell.isCustom());
        this.prepared = prepared;
        this.special = special;
    }




    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getCirculoconjurado() {
        return circuloconjurado;
    }

    public void setCirculoconjurado(int circuloconjurado) {
        this.circuloconjurado = circuloconjurado;
    }


    /**
     * Character.getPreparedSpells includes a special spell even when prepared is false.
     */
    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
