/*
 * Holds one player character: name, race, classes, the spells it knows, the spells marked as
 * spent, and two maps from slot circle to total and used slot counts. Callers spend or restore a
 * slot with spendSlot or uncastSpell, which keep the used count between 0 and the total and
 * replace the spent list with the one passed in. Removing or replacing spells matches entries by
 * id, because CharSpell inherits Spell's id-only equality. Character equality also uses only id,
 * which stays 0 until setId is called.
 */
package com.rallador.grimorio5e.data.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Character implements Serializable{
    private int id;
    private String nome;
    private String raca;
    private int proficiencia;
    private boolean preparedCaster;
    private List<CharacterClass> charclasses;
    private List<CharSpell> myspells;
    /**
     * The caller supplies this map and it is kept as given; getSlotTotal and spendSlot unbox its
     * values, so a circle with no entry throws NullPointerException.
     */
    private Map<Integer, Integer> slotstotais;
    /**
     * The constructor creates this map with keys 1 to 9 set to 0.
     */
    private Map<Integer, Integer> slotsusados;
    protected List<CharSpell> spellspent;
    private String imageUri;

    public Character(String nome, String raca, int proficiencia, boolean preparedCaster, List<CharacterClass> charclasses, Map<Integer, Integer> slotstotais) {
        imageUri = null;
        myspells = new ArrayList<>();
        spellspent = new ArrayList<>();
        slotsusados = new HashMap<>();
        this.nome = nome;
        this.raca = raca;
        this.proficiencia = proficiencia;
        this.preparedCaster = preparedCaster;
        this.charclasses = charclasses;
        this.slotstotais = slotstotais;
        // Seeding circles 1 to 9 lets getSlotUsado, spendSlot and uncastSpell unbox a value for
        // those keys; any other key returns null and throws when unboxed.
        for(int i=1; i <=9; i++){
            slotsusados.put(i, 0);
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRaca() {
        return raca;
    }

    public void setRaca(String raca) {
        this.raca = raca;
    }

    public int getProficiencia() {
        return proficiencia;
    }

    public void setProficiencia(int proficiencia) {
        this.proficiencia = proficiencia;
    }

    public List<CharacterClass> getCharclasses() {
        return charclasses;
    }

    public void setCharclasses(List<CharacterClass> charclasses) {
        this.charclasses = charclasses;
    }

    /**
     * Adds up the levels of all classes, e.g. levels 3 and 2 give "5º Nível"; an empty class list
     * gives "0º Nível".
     */
    public String getNivelString() {
        int nivel= 0;
        for(CharacterClass cc: charclasses){
            nivel+=cc.getNivel();
        }
        return nivel+"º Nível";
    }

    public List<CharSpell> getMyspells() {
        return myspells;
    }

    /**
     * Builds a new list, so changes to the result do not affect myspells; a spell is included when
     * it is prepared or special.
     */
    public List<CharSpell> getPreparedSpells(){
        List<CharSpell> prepSpells = new ArrayList<>();
        for(CharSpell cspell: myspells){
            if(cspell.isPrepared() || cspell.isSpecial()){
                prepSpells.add(cspell);
            }
        }
        return prepSpells;
    }

    public void setMyspells(List<CharSpell> myspells) {
        this.myspells = myspells;
    }

    /**
     * Removes only the first entry with this id from each list. The break right after remove is
     * needed because continuing a for-each loop over a list that was just changed can throw
     * ConcurrentModificationException.
     */
    public void removeSpellById(int id) {
        for(CharSpell cspell: myspells){
            if(cspell.getId() == id){
                myspells.remove(cspell);
                break;
            }
        }
        for(CharSpell cspell: spellspent){
            if(cspell.getId() == id){
                spellspent.remove(cspell);
                break;
            }
        }
    }

    /**
     * Each given spell replaces its entry at the index indexOf finds by equals. Every spell given
     * must already be in the character's list.
     */
    public void replaceSpells(List<CharSpell> changed) {
        // When a spell is missing, indexOf returns -1 and set throws IndexOutOfBoundsException.
        for (CharSpell spell : changed) {
            myspells.set(myspells.indexOf(spell), spell);
        }
    }

    /**
     * Joins each class as "name level" with " / " between entries, e.g. Mago 3 and Clérigo 2 give
     * "Mago 3 / Clérigo 2"; an empty list gives "". The builder is empty only before the first
     * class is added, which is how the first entry is told apart.
     */
    public String getClassesString() {
        StringBuilder classes= new StringBuilder();
        for(CharacterClass cc: getCharclasses()){
            if(classes.toString().equals("")){
                classes= new StringBuilder((cc.getClasse() + " " + cc.getNivel()));
            }else {
                classes.append(" / ").append(cc.getClasse()).append(" ").append(cc.getNivel());
            }
        }
        return String.valueOf(classes);
    }

    public List<CharSpell> getSpellspent() {
        return spellspent;
    }

    public void setSpellspent(List<CharSpell> spellspent) {
        this.spellspent = spellspent;
    }

    public Map<Integer, Integer> getSlotstotais() {
        return slotstotais;
    }

    public void setSlotstotais(Map<Integer, Integer> slotstotais) {
        this.slotstotais = slotstotais;
    }

    public Map<Integer, Integer> getSlotsusados() {
        return slotsusados;
    }

    public void setSlotsusados(Map<Integer, Integer> slotsusados) {
        this.slotsusados = slotsusados;
    }

    public void setSlotTotal(int key, int val){
        this.slotstotais.put(key, val);
    }
    public int getSlotTotal(int key){
        return this.slotstotais.get(key);
    }
    public void setSlotUsado(int key, int val){
        this.slotsusados.put(key, val);
    }
    public int getSlotUsado(int key){
        return this.slotsusados.get(key);
    }

    /**
     * The spent list is replaced with newList as a whole, so the caller must pass the complete
     * spent list and not just the newest spell.
     */
    public void spendSlot(int slotused, List<CharSpell> newList) {

        int slot = this.slotsusados.get(slotused);
        int newusado = slot+1;
        this.slotsusados.put(slotused, newusado);
        // The check runs after the increment so the count is clamped to the total; e.g. with 2
        // total and 2 used it stays 2.
        if(this.slotsusados.get(slotused) > this.slotstotais.get(slotused)){
            this.slotsusados.put(slotused, this.slotstotais.get(slotused));
        }
        this.setSpellspent(newList);
    }
    /**
     * Decrements the used count for the circle and floors it at 0, so used 0 stays 0; newList
     * replaces the spent list exactly as in spendSlot.
     */
    public void uncastSpell(int slotused, List<CharSpell> newList) {

        int slot = this.slotsusados.get(slotused);
        int newusado = slot-1;
        if(newusado < 0){
            newusado = 0;
        }
        this.slotsusados.put(slotused, newusado);
        this.setSpellspent(newList);
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Only id is compared, so two characters that were never given an id are both 0 and compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        Character character = (Character) o;
        return id == character.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public Boolean getPreparedCaster() {
        return preparedCaster;
    }

    /**
     * The field is a primitive boolean, so passing null here throws NullPointerException on
     * unboxing.
     */
    public void setPreparedCaster(Boolean preparedCaster) {
        this.preparedCaster = preparedCaster;
    }
}
