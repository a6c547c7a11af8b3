/*
 * Holds the full text and flags of one spell, plus helpers that format some fields for display: a
 * circle label, a shortened range, a reaction casting time and a component code. Equality and hash
 * use only id and require the exact same runtime class. Every field except id has a setter.
 */
package com.rallador.grimorio5e.data.Entity;

import java.io.Serializable;
import java.util.Objects;

public class Spell implements Serializable {
    /**
     * This is the only field used by equals and hashCode, and it has no setter.
     */
    protected int id;
    protected String nome, original;
    //nome está no PT-br
    //original está em inglês
    protected int nivel;
    protected String escola, tempo, alcance, componentes, duracao;
    protected boolean materiaispagos, concentracao, ritual;
    protected String classes, subclasses, descricao, upcast, fonte, pagina;
    protected boolean srd, custom;

    public Spell(int id, String nome, String original, int nivel, String escola, String tempo, String alcance, String componentes, boolean materiaispagos, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, String fonte, String pagina, boolean srd, boolean custom) {
        this.id = id;
        this.nome = nome;
        this.original = original;
        this.nivel = nivel;
        this.escola = escola;
        this.tempo = tempo;
        this.alcance = alcance;
        this.componentes = componentes;
        this.materiaispagos = materiaispagos;
        this.duracao = duracao;
        this.concentracao = concentracao;
        this.ritual = ritual;
        this.classes = classes;
        this.subclasses = subclasses;
        this.descricao = descricao;
        this.upcast = upcast;
        this.fonte = fonte;
        this.pagina = pagina;
        this.srd = srd;
        this.custom = custom;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getOriginal() {
        return original;
    }

    /**
     * Circle 0 is labeled "Truque"; any other value gets an ordinal label, e.g. 3 gives "3º
     * Círculo".
     */
    public String getNivelStr(){
        if(nivel == 0) return "Truque";
        return nivel+"º Círculo";
    }

    public int getNivel() {
        return nivel;
    }

    public String getEscola() {
        return escola;
    }

    /**
     * When "Uma reação" appears anywhere in tempo, only that phrase is returned and the text
     * around it is dropped; otherwise tempo is returned unchanged. A null tempo throws
     * NullPointerException.
     */
    public String getTempoReacao(){
        if(tempo.contains("Uma reação")){
            return "Uma reação";
        }else {
            return tempo;
        }
    }
    public String getTempo(){
        return tempo;
    }

    /**
     * Keeps the first 20 characters and appends "...", so a 25-character range becomes 23
     * characters; a range of 20 characters or fewer is returned whole.
     */
    public String getAlcanceCortado() {
        if(alcance.length() > 20){
            return alcance.substring(0,20)+"...";
        }else {
            return alcance;
        }
    }

    public String getAlcance() {
        return alcance;
    }

    /**
     * Builds a code in the fixed order V, S, M, adding each letter only when componentes contains
     * it with a space on both sides, then appends G when materiaispagos is set. For example, " V S
     * M " with paid materials gives "VSMG". A letter with no space on one side, as in "V, S", is
     * not matched.
     */
    public String getComponentesCompleto() {
        String comp = "";
        if(componentes.contains(" V ")){
            comp += "V";
        }
        if(componentes.contains(" S ")){
            comp += "S";
        }
        if(componentes.contains(" M ")){
            comp += "M";
        }
        if(materiaispagos)
            comp += "G";
        return comp;
    }

    public String getComponentes() {
        return componentes;
    }

    public boolean isMateriaispagos() {
        return materiaispagos;
    }

    public String getDuracao() {
        return duracao;
    }

    public boolean isConcentracao() {
        return concentracao;
    }

    public boolean isRitual() {
        return ritual;
    }

    public String getClasses() {
        return classes;
    }

    public String getSubclasses() {
        return subclasses;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getUpcast() {
        return upcast;
    }

    public String getFonte() {
        return fonte;
    }

    public String getPagina() {
        return pagina;
    }

    public boolean isSrd() {
        return srd;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * Because runtime classes must match, a CharSpell never equals a Spell with the same id. Two
     * CharSpells with the same id are equal even when their prepared or special flags differ, and
     * Character.replaceSpells relies on this to find entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        Spell spell = (Spell) o;
        return id == spell.id;
    }

    /**
     * Uses the same single field as equals, so equal spells always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }


    /**
     * No setter touches id, so changing any field leaves equals and hashCode unchanged for spells
     * already held in hashed collections.
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public void setEscola(String escola) {
        this.escola = escola;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public void setAlcance(String alcance) {
        this.alcance = alcance;
    }

    public void setComponentes(String componentes) {
        this.componentes = componentes;
    }

    public void setMateriaispagos(boolean materiaispagos) {
        this.materiaispagos = materiaispagos;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public void setConcentracao(boolean concentracao) {
        this.concentracao = concentracao;
    }

    public void setRitual(boolean ritual) {
        this.ritual = ritual;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setSubclasses(String subclasses) {
        this.subclasses = subclasses;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setUpcast(String upcast) {
        this.upcast = upcast;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public void setPagina(String pagina) {
        this.pagina = pagina;
    }
}
