/*
 * Declares the Room queries over spell_table. Writes are one insert, three updates that overwrite
 * different sets of columns, a full delete and a per-source delete that keeps SRD rows. Reads give
 * a count, one spell by id, and LiveData lists that Room refreshes when the table changes; the
 * spell lists are sorted by level and then by name, and the two searches filter with patterns and
 * IN lists that the caller builds.
 */
package com.rallador.grimorio5e.data.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.rallador.grimorio5e.data.Entity.Spell;

import java.util.List;

/**
 * Data access for spell_table. The search patterns are bound as given, so callers supply the LIKE
 * wildcards.
 */
@Dao
public interface SpellDAO {
    @Insert
    void insert(Spell spell);

    /**
     * Changes only name, original, source and page; the spell's rules text and flags stay as
     * stored.
     */
    @Query("UPDATE spell_table SET nome=:nome, original=:original, fonte=:fonte, pagina=:pagina WHERE id=:id")
    void update(int id, String nome, String original, String fonte, String pagina);

    /**
     * Overwrites every column except id, so each value must be given even if it has not changed.
     */
    @Query("UPDATE spell_table SET nome=:nome, original=:original, nivel=:nivel, escola=:escola, tempo=:tempo,alcance=:alcance, componentes=:componentes, materiaispagos=:materiaispagos, duracao=:duracao,concentracao=:concentracao, ritual=:ritual, classes=:classes, subclasses=:subclasses, descricao=:descricao,upcast=:upcast, fonte=:fonte, pagina=:pagina, srd=:srd WHERE id=:id")
    void updateFull(int id, String nome, String original, int nivel, String escola, String tempo, String alcance, String componentes, boolean materiaispagos, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, String fonte, String pagina, boolean srd);

    /**
     * Leaves nome, original, fonte and pagina untouched while it rewrites every other column
     * except id.
     */
    @Query("UPDATE spell_table SET nivel=:nivel, escola=:escola, tempo=:tempo,alcance=:alcance, componentes=:componentes, materiaispagos=:materiaispagos, duracao=:duracao,concentracao=:concentracao, ritual=:ritual, classes=:classes, subclasses=:subclasses, descricao=:descricao,upcast=:upcast, srd=:srd WHERE id=:id")
    void updateNonSrd(int id, int nivel, String escola, String tempo, String alcance, String componentes, boolean materiaispagos, String duracao, boolean concentracao, boolean ritual, String classes, String subclasses, String descricao, String upcast, boolean srd);

    @Query("DELETE FROM spell_table")
    void deleteAll();

    /**
     * Only rows of exactly this source with srd = 0 are removed; its rows with the srd flag set
     * are kept.
     */
    @Query("DELETE FROM spell_table WHERE fonte=:source AND srd=0")
    void deleteFromSource(String source);

    @Query("SELECT COUNT(*) FROM spell_table")
    int count();

    /**
     * The name order uses Android's UNICODE collation, so accented names sort among unaccented
     * ones.
     */
    @Query("SELECT * FROM spell_table ORDER BY nivel, nome COLLATE UNICODE")
    LiveData<List<Spell>> getAllSpells();

    @Query("SELECT * FROM spell_table WHERE id=:id")
    Spell getSpellFromId(int id);

    /**
     * Each boolean array lists the accepted values, bound as 1 and 0: {true, false} admits both,
     * {true} only flagged spells, and an empty array admits none. nivel is matched with LIKE, so
     * the pattern "%" matches every level.
     */
    @Query("SELECT * FROM spell_table WHERE (nome LIKE :spell OR original LIKE :spell) AND classes LIKE :classe AND nivel LIKE :nivel AND escola IN (:escolas)AND tempo LIKE :tempo AND duracao LIKE :duracao AND alcance LIKE :alcance AND fonte LIKE :fonte AND concentracao IN (:concentracao) AND ritual IN (:ritual) AND componentes LIKE :componentes AND materiaispagos IN (:matcusto) ORDER BY nivel, nome COLLATE UNICODE")
    LiveData<List<Spell>> getSearchResults(String spell, String classe, String nivel, List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto);

    /**
     * Only spells whose id is in ids are returned; an empty array gives an empty list.
     */
    @Query("SELECT * FROM spell_table WHERE id IN(:ids)AND (nome LIKE :spell OR original LIKE :spell) AND classes LIKE :classe AND nivel LIKE :nivel ORDER BY nivel, nome COLLATE UNICODE")
    LiveData<List<Spell>> getSearchResultsWithinList(String spell, String classe, String nivel, int[] ids);

    /**
     * Each element joins the source and its count of non-SRD spells with ';': a source with 12
     * such spells gives its name followed by ";12".
     */
    @Query("SELECT fonte || ';' || COUNT(id) FROM spell_table WHERE srd=0 GROUP BY fonte")
    LiveData<List<String>> getDistinctSourcesWithQuantity();
}
