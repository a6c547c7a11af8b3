/*
 * Stores, changes and reads the rows of the SQLite table spell_table through Room, fulfilling the
 * SpellDAO contract. Writes use one insertion adapter and five shared prepared statements that the
 * constructor sets up once. Each write binds its arguments by placeholder position, runs inside
 * its own transaction and hands the statement back in a finally block. Reads either run at once on
 * the calling thread and return a value, or return LiveData whose query runs again whenever Room's
 * invalidation tracker sees spell_table change. Every read turns the twenty columns back into a
 * Spell in the same constructor argument order, and every boolean travels as the integer 1 or 0.
 */
package com.rallador.grimorio5e.data.DAO;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallador.grimorio5e.data.Entity.Spell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class keeps no spell data of its own. Its only state is the database handle and the
 * statement wrappers built in the constructor, all final, and every method works through them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpellDAO_Impl implements SpellDAO {
  // Database that every method uses to open transactions, run cursor queries and register LiveData
  // with the invalidation tracker; the adapter and all statements below are tied to it.
  private final RoomDatabase __db;

  // Writes one whole Spell row and is used only by insert. The placeholder order in createQuery
  // and the index order in bind must stay in step, column for column.
  private final EntityInsertionAdapter<Spell> __insertionAdapterOfSpell;

  // Each SharedSQLiteStatement below holds one fixed UPDATE or DELETE. A caller must acquire it,
  // bind, execute and then release it, or later callers cannot reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Statement behind updateFull, which rewrites every column except id and custom.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFull;

  // Statement behind updateNonSrd, which leaves nome, original, fonte, pagina and custom as they
  // are.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNonSrd;

  // Statement behind deleteAll; it takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Statement behind deleteFromSource; its single argument is the fonte to match.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFromSource;

  // Builds the adapter and the five statement wrappers in place. Each wrapper only supplies its
  // SQL through createQuery, and the statement is compiled from that text when it is acquired.
  public SpellDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // insert on this adapter asks createQuery for the SQL and then calls bind to fill it from one
    // Spell before executing it.
    this.__insertionAdapterOfSpell = new EntityInsertionAdapter<Spell>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a constraint clash fails this statement and surfaces as an
        // exception from insert instead of replacing the existing row. The twenty columns are
        // numbered 1 to 20 in this order, and bind below must use those same numbers.
        return "INSERT OR ABORT INTO `spell_table` (`id`,`nome`,`original`,`nivel`,`escola`,`tempo`,`alcance`,`componentes`,`materiaispagos`,`duracao`,`concentracao`,`ritual`,`classes`,`subclasses`,`descricao`,`upcast`,`fonte`,`pagina`,`srd`,`custom`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Spell value) {
        // The id is bound exactly as the Spell carries it; there is no step here that lets the
        // database choose an id.
        stmt.bindLong(1, value.getId());
        // A nullable String property is bound as SQL NULL when absent, and every text column below
        // follows the same pattern. A null name is therefore stored as NULL rather than as an
        // empty string.
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        if (value.getOriginal() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginal());
        }
        stmt.bindLong(4, value.getNivel());
        if (value.getEscola() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEscola());
        }
        if (value.getTempo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTempo());
        }
        if (value.getAlcance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAlcance());
        }
        if (value.getComponentes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getComponentes());
        }
        // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1 and
        // false becomes 0. The read methods undo this with a nonzero test.
        final int _tmp;
        _tmp = value.isMateriaispagos() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getDuracao() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuracao());
        }
        final int _tmp_1;
        _tmp_1 = value.isConcentracao() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRitual() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getClasses() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getClasses());
        }
        if (value.getSubclasses() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubclasses());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDescricao());
        }
        if (value.getUpcast() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUpcast());
        }
        if (value.getFonte() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFonte());
        }
        if (value.getPagina() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPagina());
        }
        // srd and custom close the row at indexes 19 and 20. custom is written only here, because
        // none of the three UPDATE statements below sets it, so it keeps whatever value insert
        // stored.
        final int _tmp_3;
        _tmp_3 = value.isSrd() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCustom() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the naming and source fields. The id placeholder comes last because WHERE
        // follows SET, which is why update binds id at index 5.
        final String _query = "UPDATE spell_table SET nome=?, original=?, fonte=?, pagina=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFull = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eighteen columns are set, so id lands at placeholder 19. custom is not in the list and
        // survives the update unchanged.
        final String _query = "UPDATE spell_table SET nome=?, original=?, nivel=?, escola=?, tempo=?,alcance=?, componentes=?, materiaispagos=?, duracao=?,concentracao=?, ritual=?, classes=?, subclasses=?, descricao=?,upcast=?, fonte=?, pagina=?, srd=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNonSrd = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns are set and id is placeholder 15. nome, original, fonte, pagina and
        // custom keep their stored values.
        final String _query = "UPDATE spell_table SET nivel=?, escola=?, tempo=?,alcance=?, componentes=?, materiaispagos=?, duracao=?,concentracao=?, ritual=?, classes=?, subclasses=?, descricao=?,upcast=?, srd=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row, srd ones included, since there is no WHERE clause.
        final String _query = "DELETE FROM spell_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFromSource = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with srd equal to 0 are removed, so srd rows of the same fonte stay. A NULL
        // argument makes fonte=NULL never true in SQL, so passing null deletes nothing.
        final String _query = "DELETE FROM spell_table WHERE fonte=? AND srd=0";
        return _query;
      }
    };
  }

  // Writes one Spell through the adapter inside a transaction. If the adapter throws,
  // setTransactionSuccessful is skipped, and endTransaction rolls the insert back before the
  // exception reaches the caller.
  @Override
  public void insert(final Spell spell) {
    // Room's check that this blocking call is not made from inside a suspending coroutine
    // transaction; every blocking method here starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpell.insert(spell);
      // Without this mark, endTransaction treats the transaction as failed and discards the write.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open on this
      // thread.
      __db.endTransaction();
    }
  }

  // Changes nome, original, fonte and pagina of the row whose id matches. A missing id changes no
  // row and raises no error, because executeUpdateDelete only reports zero affected rows and that
  // count is dropped.
  @Override
  public void update(final int id, final String nome, final String original,
      final String fonte, final String pagina) {
    __db.assertNotSuspendingTransaction();
    // acquire must be paired with the release in the finally block below. Between the two calls,
    // this method owns the statement and its bound values.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    // Arguments are bound by their position in the SQL text, not by name, so reordering the SET
    // list means renumbering these indexes.
    int _argIndex = 1;
    if (nome == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nome);
    }
    _argIndex = 2;
    if (original == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, original);
    }
    _argIndex = 3;
    if (fonte == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fonte);
    }
    _argIndex = 4;
    if (pagina == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pagina);
    }
    _argIndex = 5;
    // id is bound last because the WHERE clause comes after the four SET placeholders.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release comes after endTransaction and sits inside finally, so the statement returns to
      // its wrapper even when execution throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Rewrites every stored property except id and custom for the row with the given id. It binds in
  // SET order from 1 to 18 and puts the id at 19; the transaction and release steps match update.
  @Override
  public void updateFull(final int id, final String nome, final String original, final int nivel,
      final String escola, final String tempo, final String alcance, final String componentes,
      final boolean materiaispagos, final String duracao, final boolean concentracao,
      final boolean ritual, final String classes, final String subclasses, final String descricao,
      final String upcast, final String fonte, final String pagina, final boolean srd) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFull.acquire();
    int _argIndex = 1;
    if (nome == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nome);
    }
    _argIndex = 2;
    if (original == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, original);
    }
    _argIndex = 3;
    // nivel is a plain int with no null case, so it always binds as an integer.
    _stmt.bindLong(_argIndex, nivel);
    _argIndex = 4;
    if (escola == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, escola);
    }
    _argIndex = 5;
    if (tempo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tempo);
    }
    _argIndex = 6;
    if (alcance == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, alcance);
    }
    _argIndex = 7;
    if (componentes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, componentes);
    }
    _argIndex = 8;
    // Each boolean argument is bound as 1 or 0; for example, materiaispagos true binds 1 at index
    // 8.
    final int _tmp;
    _tmp = materiaispagos ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 9;
    if (duracao == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, duracao);
    }
    _argIndex = 10;
    final int _tmp_1;
    _tmp_1 = concentracao ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 11;
    final int _tmp_2;
    _tmp_2 = ritual ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 12;
    if (classes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, classes);
    }
    _argIndex = 13;
    if (subclasses == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subclasses);
    }
    _argIndex = 14;
    if (descricao == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, descricao);
    }
    _argIndex = 15;
    if (upcast == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, upcast);
    }
    _argIndex = 16;
    if (fonte == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fonte);
    }
    _argIndex = 17;
    if (pagina == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pagina);
    }
    _argIndex = 18;
    final int _tmp_3;
    _tmp_3 = srd ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    _argIndex = 19;
    // The final placeholder, 19, is the WHERE id. If the SET list grows, this index must move with
    // it.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFull.release(_stmt);
    }
  }

  // Works like updateFull but covers only the fourteen columns from nivel to srd, with id bound at
  // 15. nome, original, fonte and pagina stay as stored while the other fields change.
  @Override
  public void updateNonSrd(final int id, final int nivel, final String escola,
      final String tempo, final String alcance, final String componentes, final boolean materiaispagos,
      final String duracao, final boolean concentracao, final boolean ritual,
      final String classes, final String subclasses, final String descricao, final String upcast,
      final boolean srd) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNonSrd.acquire();
    int _argIndex = 1;
    // Index 1 is nivel here, not nome, because this statement's SET list starts with nivel.
    _stmt.bindLong(_argIndex, nivel);
    _argIndex = 2;
    if (escola == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, escola);
    }
    _argIndex = 3;
    if (tempo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tempo);
    }
    _argIndex = 4;
    if (alcance == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, alcance);
    }
    _argIndex = 5;
    if (componentes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, componentes);
    }
    _argIndex = 6;
    final int _tmp;
    _tmp = materiaispagos ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 7;
    if (duracao == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, duracao);
    }
    _argIndex = 8;
    final int _tmp_1;
    _tmp_1 = concentracao ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 9;
    final int _tmp_2;
    _tmp_2 = ritual ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 10;
    if (classes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, classes);
    }
    _argIndex = 11;
    if (subclasses == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subclasses);
    }
    _argIndex = 12;
    if (descricao == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, descricao);
    }
    _argIndex = 13;
    if (upcast == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, upcast);
    }
    _argIndex = 14;
    final int _tmp_3;
    _tmp_3 = srd ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    _argIndex = 15;
    // The id goes in the fifteenth and last placeholder.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNonSrd.release(_stmt);
    }
  }

  // Empties spell_table in one transaction. LiveData returned by the read methods below observes
  // spell_table through the invalidation tracker, so it runs its query again after this commit.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of removed rows is dropped; the caller gets no count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Binds source at the single placeholder and runs the delete in one transaction; rows with srd
  // set are never removed by this method.
  @Override
  public void deleteFromSource(final String source) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFromSource.acquire();
    int _argIndex = 1;
    if (source == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, source);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFromSource.release(_stmt);
    }
  }

  // Counts all rows synchronously on the calling thread and blocks until the cursor has been read.
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM spell_table";
    // acquire hands out a query object sized for zero arguments. It must be released afterwards,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, but if the cursor were empty, the method falls back to 0 instead
      // of reading an absent row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every spell ordered by nivel first and then by nome. COLLATE UNICODE applies only to
  // the nome term, so names compare under Android's UNICODE collation while nivel uses the default
  // ordering.
  @Override
  public LiveData<List<Spell>> getAllSpells() {
    final String _sql = "SELECT * FROM spell_table ORDER BY nivel, nome COLLATE UNICODE";
    // The query object is created once per call to this method and reused by every later run of
    // the LiveData's callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the callable is not wrapped in a transaction. The callable runs off
    // the main thread whenever the LiveData is active and spell_table has been invalidated, so
    // each emission is a fresh, complete list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spell_table"}, false, new Callable<List<Spell>>() {
      @Override
      public List<Spell> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. getColumnIndexOrThrow throws if
          // the result lacks a named column, so these strings must match the table's column names.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
          final int _cursorIndexOfNivel = CursorUtil.getColumnIndexOrThrow(_cursor, "nivel");
          final int _cursorIndexOfEscola = CursorUtil.getColumnIndexOrThrow(_cursor, "escola");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
          final int _cursorIndexOfAlcance = CursorUtil.getColumnIndexOrThrow(_cursor, "alcance");
          final int _cursorIndexOfComponentes = CursorUtil.getColumnIndexOrThrow(_cursor, "componentes");
          final int _cursorIndexOfMateriaispagos = CursorUtil.getColumnIndexOrThrow(_cursor, "materiaispagos");
          final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
          final int _cursorIndexOfConcentracao = CursorUtil.getColumnIndexOrThrow(_cursor, "concentracao");
          final int _cursorIndexOfRitual = CursorUtil.getColumnIndexOrThrow(_cursor, "ritual");
          final int _cursorIndexOfClasses = CursorUtil.getColumnIndexOrThrow(_cursor, "classes");
          final int _cursorIndexOfSubclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "subclasses");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfUpcast = CursorUtil.getColumnIndexOrThrow(_cursor, "upcast");
          final int _cursorIndexOfFonte = CursorUtil.getColumnIndexOrThrow(_cursor, "fonte");
          final int _cursorIndexOfPagina = CursorUtil.getColumnIndexOrThrow(_cursor, "pagina");
          final int _cursorIndexOfSrd = CursorUtil.getColumnIndexOrThrow(_cursor, "srd");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          // The list is sized to the row count up front. moveToNext then walks each row once,
          // starting from before the first row.
          final List<Spell> _result = new ArrayList<Spell>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Spell _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNome;
            // A NULL text column becomes a null field in the Spell, not an empty string.
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final String _tmpOriginal;
            if (_cursor.isNull(_cursorIndexOfOriginal)) {
              _tmpOriginal = null;
            } else {
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
            }
            final int _tmpNivel;
            _tmpNivel = _cursor.getInt(_cursorIndexOfNivel);
            final String _tmpEscola;
            if (_cursor.isNull(_cursorIndexOfEscola)) {
              _tmpEscola = null;
            } else {
              _tmpEscola = _cursor.getString(_cursorIndexOfEscola);
            }
            final String _tmpTempo;
            if (_cursor.isNull(_cursorIndexOfTempo)) {
              _tmpTempo = null;
            } else {
              _tmpTempo = _cursor.getString(_cursorIndexOfTempo);
            }
            final String _tmpAlcance;
            if (_cursor.isNull(_cursorIndexOfAlcance)) {
              _tmpAlcance = null;
            } else {
              _tmpAlcance = _cursor.getString(_cursorIndexOfAlcance);
            }
            final String _tmpComponentes;
            if (_cursor.isNull(_cursorIndexOfComponentes)) {
              _tmpComponentes = null;
            } else {
              _tmpComponentes = _cursor.getString(_cursorIndexOfComponentes);
            }
            final boolean _tmpMateriaispagos;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMateriaispagos);
            // Any nonzero integer reads as true, so the 1 written by insert comes back as true and
            // 0 comes back as false.
            _tmpMateriaispagos = _tmp != 0;
            final String _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
            }
            final boolean _tmpConcentracao;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfConcentracao);
            _tmpConcentracao = _tmp_1 != 0;
            final boolean _tmpRitual;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRitual);
            _tmpRitual = _tmp_2 != 0;
            final String _tmpClasses;
            if (_cursor.isNull(_cursorIndexOfClasses)) {
              _tmpClasses = null;
            } else {
              _tmpClasses = _cursor.getString(_cursorIndexOfClasses);
            }
            final String _tmpSubclasses;
            if (_cursor.isNull(_cursorIndexOfSubclasses)) {
              _tmpSubclasses = null;
            } else {
              _tmpSubclasses = _cursor.getString(_cursorIndexOfSubclasses);
            }
            final String _tmpDescricao;
            if (_cursor.isNull(_cursorIndexOfDescricao)) {
              _tmpDescricao = null;
            } else {
              _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            }
            final String _tmpUpcast;
            if (_cursor.isNull(_cursorIndexOfUpcast)) {
              _tmpUpcast = null;
            } else {
              _tmpUpcast = _cursor.getString(_cursorIndexOfUpcast);
            }
            final String _tmpFonte;
            if (_cursor.isNull(_cursorIndexOfFonte)) {
              _tmpFonte = null;
            } else {
              _tmpFonte = _cursor.getString(_cursorIndexOfFonte);
            }
            final String _tmpPagina;
            if (_cursor.isNull(_cursorIndexOfPagina)) {
              _tmpPagina = null;
            } else {
              _tmpPagina = _cursor.getString(_cursorIndexOfPagina);
            }
            final boolean _tmpSrd;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSrd);
            _tmpSrd = _tmp_3 != 0;
            final boolean _tmpCustom;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCustom);
            _tmpCustom = _tmp_4 != 0;
            // The arguments must follow the Spell constructor's order exactly. All twenty values
            // are positional, so swapping two String arguments would still compile and would
            // silently swap their contents.
            _item = new Spell(_tmpId,_tmpNome,_tmpOriginal,_tmpNivel,_tmpEscola,_tmpTempo,_tmpAlcance,_tmpComponentes,_tmpMateriaispagos,_tmpDuracao,_tmpConcentracao,_tmpRitual,_tmpClasses,_tmpSubclasses,_tmpDescricao,_tmpUpcast,_tmpFonte,_tmpPagina,_tmpSrd,_tmpCustom);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query object goes back to its pool only when the callable itself is
      // garbage-collected, because the LiveData may run it again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one row by id synchronously and returns it as a Spell, or null when no row has that
  // id.
  @Override
  public Spell getSpellFromId(final int id) {
    final String _sql = "SELECT * FROM spell_table WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is the only argument, bound as an integer at placeholder 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfNivel = CursorUtil.getColumnIndexOrThrow(_cursor, "nivel");
      final int _cursorIndexOfEscola = CursorUtil.getColumnIndexOrThrow(_cursor, "escola");
      final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
      final int _cursorIndexOfAlcance = CursorUtil.getColumnIndexOrThrow(_cursor, "alcance");
      final int _cursorIndexOfComponentes = CursorUtil.getColumnIndexOrThrow(_cursor, "componentes");
      final int _cursorIndexOfMateriaispagos = CursorUtil.getColumnIndexOrThrow(_cursor, "materiaispagos");
      final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
      final int _cursorIndexOfConcentracao = CursorUtil.getColumnIndexOrThrow(_cursor, "concentracao");
      final int _cursorIndexOfRitual = CursorUtil.getColumnIndexOrThrow(_cursor, "ritual");
      final int _cursorIndexOfClasses = CursorUtil.getColumnIndexOrThrow(_cursor, "classes");
      final int _cursorIndexOfSubclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "subclasses");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfUpcast = CursorUtil.getColumnIndexOrThrow(_cursor, "upcast");
      final int _cursorIndexOfFonte = CursorUtil.getColumnIndexOrThrow(_cursor, "fonte");
      final int _cursorIndexOfPagina = CursorUtil.getColumnIndexOrThrow(_cursor, "pagina");
      final int _cursorIndexOfSrd = CursorUtil.getColumnIndexOrThrow(_cursor, "srd");
      final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
      final Spell _result;
      // Only the first row is read; any further rows with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpNome;
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _tmpNome = null;
        } else {
          _tmpNome = _cursor.getString(_cursorIndexOfNome);
        }
        final String _tmpOriginal;
        if (_cursor.isNull(_cursorIndexOfOriginal)) {
          _tmpOriginal = null;
        } else {
          _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
        }
        final int _tmpNivel;
        _tmpNivel = _cursor.getInt(_cursorIndexOfNivel);
        final String _tmpEscola;
        if (_cursor.isNull(_cursorIndexOfEscola)) {
          _tmpEscola = null;
        } else {
          _tmpEscola = _cursor.getString(_cursorIndexOfEscola);
        }
        final String _tmpTempo;
        if (_cursor.isNull(_cursorIndexOfTempo)) {
          _tmpTempo = null;
        } else {
          _tmpTempo = _cursor.getString(_cursorIndexOfTempo);
        }
        final String _tmpAlcance;
        if (_cursor.isNull(_cursorIndexOfAlcance)) {
          _tmpAlcance = null;
        } else {
          _tmpAlcance = _cursor.getString(_cursorIndexOfAlcance);
        }
        final String _tmpComponentes;
        if (_cursor.isNull(_cursorIndexOfComponentes)) {
          _tmpComponentes = null;
        } else {
          _tmpComponentes = _cursor.getString(_cursorIndexOfComponentes);
        }
        final boolean _tmpMateriaispagos;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMateriaispagos);
        _tmpMateriaispagos = _tmp != 0;
        final String _tmpDuracao;
        if (_cursor.isNull(_cursorIndexOfDuracao)) {
          _tmpDuracao = null;
        } else {
          _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
        }
        final boolean _tmpConcentracao;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConcentracao);
        _tmpConcentracao = _tmp_1 != 0;
        final boolean _tmpRitual;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRitual);
        _tmpRitual = _tmp_2 != 0;
        final String _tmpClasses;
        if (_cursor.isNull(_cursorIndexOfClasses)) {
          _tmpClasses = null;
        } else {
          _tmpClasses = _cursor.getString(_cursorIndexOfClasses);
        }
        final String _tmpSubclasses;
        if (_cursor.isNull(_cursorIndexOfSubclasses)) {
          _tmpSubclasses = null;
        } else {
          _tmpSubclasses = _cursor.getString(_cursorIndexOfSubclasses);
        }
        final String _tmpDescricao;
        if (_cursor.isNull(_cursorIndexOfDescricao)) {
          _tmpDescricao = null;
        } else {
          _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
        }
        final String _tmpUpcast;
        if (_cursor.isNull(_cursorIndexOfUpcast)) {
          _tmpUpcast = null;
        } else {
          _tmpUpcast = _cursor.getString(_cursorIndexOfUpcast);
        }
        final String _tmpFonte;
        if (_cursor.isNull(_cursorIndexOfFonte)) {
          _tmpFonte = null;
        } else {
          _tmpFonte = _cursor.getString(_cursorIndexOfFonte);
        }
        final String _tmpPagina;
        if (_cursor.isNull(_cursorIndexOfPagina)) {
          _tmpPagina = null;
        } else {
          _tmpPagina = _cursor.getString(_cursorIndexOfPagina);
        }
        final boolean _tmpSrd;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSrd);
        _tmpSrd = _tmp_3 != 0;
        final boolean _tmpCustom;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCustom);
        _tmpCustom = _tmp_4 != 0;
        _result = new Spell(_tmpId,_tmpNome,_tmpOriginal,_tmpNivel,_tmpEscola,_tmpTempo,_tmpAlcance,_tmpComponentes,_tmpMateriaispagos,_tmpDuracao,_tmpConcentracao,_tmpRitual,_tmpClasses,_tmpSubclasses,_tmpDescricao,_tmpUpcast,_tmpFonte,_tmpPagina,_tmpSrd,_tmpCustom);
      } else {
        // When no row matches, the result is null, so callers must check it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds the search SQL at call time because four filters are IN lists whose length depends on
  // the arguments. The other filters are LIKE patterns used exactly as given, so any wildcards
  // must already be in the strings. A null pattern makes its LIKE test NULL, which excludes every
  // row. The result is a LiveData that runs this fixed, already-bound query again whenever
  // spell_table changes.
  @Override
  public LiveData<List<Spell>> getSearchResults(final String spell, final String classe,
      final String nivel, final List<String> escolas, final String tempo, final String duracao,
      final String alcance, final String fonte, final boolean[] concentracao,
      final boolean[] ritual, final String componentes, final boolean[] matcusto) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM spell_table WHERE (nome LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR original LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND classes LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND nivel LIKE ");
    _stringBuilder.append("?");
    // escolas becomes one placeholder per element. An empty list yields IN (), which SQLite
    // accepts and which matches no row.
    _stringBuilder.append(" AND escola IN (");
    final int _inputSize = escolas.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("AND tempo LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND duracao LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND alcance LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND fonte LIKE ");
    _stringBuilder.append("?");
    // Each boolean array filters a flag column by membership. For example, concentracao {true,
    // false} binds 1 and 0 and keeps every row, while {true} keeps only rows with concentracao 1.
    _stringBuilder.append(" AND concentracao IN (");
    final int _inputSize_1 = concentracao.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND ritual IN (");
    final int _inputSize_2 = ritual.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND componentes LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND materiaispagos IN (");
    final int _inputSize_3 = matcusto.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY nivel, nome COLLATE UNICODE");
    final String _sql = _stringBuilder.toString();
    // There are nine single placeholders (nome, original, classes, nivel, tempo, duracao, alcance,
    // fonte, componentes) plus one per list element. For example, three escolas, two concentracao,
    // two ritual and one matcusto give 9 + 3 + 2 + 2 + 1 = 17 arguments.
    final int _argCount = 9 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (spell == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spell);
    }
    // spell is bound twice, at 1 for nome and at 2 for original, so a row matches if either field
    // fits the pattern.
    _argIndex = 2;
    if (spell == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spell);
    }
    _argIndex = 3;
    if (classe == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, classe);
    }
    _argIndex = 4;
    if (nivel == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nivel);
    }
    _argIndex = 5;
    // escolas take indexes 5 through 4 plus the list size. A null element binds NULL, which equals
    // no escola, so that element matches nothing.
    for (String _item : escolas) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Later indexes are computed from the list sizes rather than carried over from the loop. With
    // three escolas, tempo lands at 8, duracao at 9, alcance at 10 and fonte at 11.
    _argIndex = 5 + _inputSize;
    if (tempo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tempo);
    }
    _argIndex = 6 + _inputSize;
    if (duracao == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, duracao);
    }
    _argIndex = 7 + _inputSize;
    if (alcance == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alcance);
    }
    _argIndex = 8 + _inputSize;
    if (fonte == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fonte);
    }
    // Continuing the example, the two concentracao values take 12 and 13, and the two ritual
    // values then take 14 and 15.
    _argIndex = 9 + _inputSize;
    for (boolean _item_1 : concentracao) {
      final int _tmp;
      _tmp = _item_1 ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp);
      _argIndex++;
    }
    _argIndex = 9 + _inputSize + _inputSize_1;
    for (boolean _item_2 : ritual) {
      final int _tmp_1;
      _tmp_1 = _item_2 ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_1);
      _argIndex++;
    }
    // componentes sits right after the last ritual value; in the example it is 16.
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    if (componentes == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, componentes);
    }
    // matcusto values start one past componentes. In the example, the single value takes 17,
    // matching the argument count.
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    for (boolean _item_3 : matcusto) {
      final int _tmp_2;
      _tmp_2 = _item_3 ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_2);
      _argIndex++;
    }
    // The arguments are fixed at this point. A new search needs a new call, which returns a
    // separate LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spell_table"}, false, new Callable<List<Spell>>() {
      @Override
      public List<Spell> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
          final int _cursorIndexOfNivel = CursorUtil.getColumnIndexOrThrow(_cursor, "nivel");
          final int _cursorIndexOfEscola = CursorUtil.getColumnIndexOrThrow(_cursor, "escola");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
          final int _cursorIndexOfAlcance = CursorUtil.getColumnIndexOrThrow(_cursor, "alcance");
          final int _cursorIndexOfComponentes = CursorUtil.getColumnIndexOrThrow(_cursor, "componentes");
          final int _cursorIndexOfMateriaispagos = CursorUtil.getColumnIndexOrThrow(_cursor, "materiaispagos");
          final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
          final int _cursorIndexOfConcentracao = CursorUtil.getColumnIndexOrThrow(_cursor, "concentracao");
          final int _cursorIndexOfRitual = CursorUtil.getColumnIndexOrThrow(_cursor, "ritual");
          final int _cursorIndexOfClasses = CursorUtil.getColumnIndexOrThrow(_cursor, "classes");
          final int _cursorIndexOfSubclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "subclasses");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfUpcast = CursorUtil.getColumnIndexOrThrow(_cursor, "upcast");
          final int _cursorIndexOfFonte = CursorUtil.getColumnIndexOrThrow(_cursor, "fonte");
          final int _cursorIndexOfPagina = CursorUtil.getColumnIndexOrThrow(_cursor, "pagina");
          final int _cursorIndexOfSrd = CursorUtil.getColumnIndexOrThrow(_cursor, "srd");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          // Same row mapping as in getAllSpells; only the local variable names differ.
          final List<Spell> _result = new ArrayList<Spell>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Spell _item_4;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNome;
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final String _tmpOriginal;
            if (_cursor.isNull(_cursorIndexOfOriginal)) {
              _tmpOriginal = null;
            } else {
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
            }
            final int _tmpNivel;
            _tmpNivel = _cursor.getInt(_cursorIndexOfNivel);
            final String _tmpEscola;
            if (_cursor.isNull(_cursorIndexOfEscola)) {
              _tmpEscola = null;
            } else {
              _tmpEscola = _cursor.getString(_cursorIndexOfEscola);
            }
            final String _tmpTempo;
            if (_cursor.isNull(_cursorIndexOfTempo)) {
              _tmpTempo = null;
            } else {
              _tmpTempo = _cursor.getString(_cursorIndexOfTempo);
            }
            final String _tmpAlcance;
            if (_cursor.isNull(_cursorIndexOfAlcance)) {
              _tmpAlcance = null;
            } else {
              _tmpAlcance = _cursor.getString(_cursorIndexOfAlcance);
            }
            final String _tmpComponentes;
            if (_cursor.isNull(_cursorIndexOfComponentes)) {
              _tmpComponentes = null;
            } else {
              _tmpComponentes = _cursor.getString(_cursorIndexOfComponentes);
            }
            final boolean _tmpMateriaispagos;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMateriaispagos);
            _tmpMateriaispagos = _tmp_3 != 0;
            final String _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
            }
            final boolean _tmpConcentracao;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfConcentracao);
            _tmpConcentracao = _tmp_4 != 0;
            final boolean _tmpRitual;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfRitual);
            _tmpRitual = _tmp_5 != 0;
            final String _tmpClasses;
            if (_cursor.isNull(_cursorIndexOfClasses)) {
              _tmpClasses = null;
            } else {
              _tmpClasses = _cursor.getString(_cursorIndexOfClasses);
            }
            final String _tmpSubclasses;
            if (_cursor.isNull(_cursorIndexOfSubclasses)) {
              _tmpSubclasses = null;
            } else {
              _tmpSubclasses = _cursor.getString(_cursorIndexOfSubclasses);
            }
            final String _tmpDescricao;
            if (_cursor.isNull(_cursorIndexOfDescricao)) {
              _tmpDescricao = null;
            } else {
              _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            }
            final String _tmpUpcast;
            if (_cursor.isNull(_cursorIndexOfUpcast)) {
              _tmpUpcast = null;
            } else {
              _tmpUpcast = _cursor.getString(_cursorIndexOfUpcast);
            }
            final String _tmpFonte;
            if (_cursor.isNull(_cursorIndexOfFonte)) {
              _tmpFonte = null;
            } else {
              _tmpFonte = _cursor.getString(_cursorIndexOfFonte);
            }
            final String _tmpPagina;
            if (_cursor.isNull(_cursorIndexOfPagina)) {
              _tmpPagina = null;
            } else {
              _tmpPagina = _cursor.getString(_cursorIndexOfPagina);
            }
            final boolean _tmpSrd;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSrd);
            _tmpSrd = _tmp_6 != 0;
            final boolean _tmpCustom;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfCustom);
            _tmpCustom = _tmp_7 != 0;
            _item_4 = new Spell(_tmpId,_tmpNome,_tmpOriginal,_tmpNivel,_tmpEscola,_tmpTempo,_tmpAlcance,_tmpComponentes,_tmpMateriaispagos,_tmpDuracao,_tmpConcentracao,_tmpRitual,_tmpClasses,_tmpSubclasses,_tmpDescricao,_tmpUpcast,_tmpFonte,_tmpPagina,_tmpSrd,_tmpCustom);
            _result.add(_item_4);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Applies the name, class and level patterns only to rows whose id is in ids, with the same
  // ordering as the other lists. An empty ids array yields IN() and so an empty result.
  @Override
  public LiveData<List<Spell>> getSearchResultsWithinList(final String spell, final String classe,
      final String nivel, final int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM spell_table WHERE id IN(");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // The ids placeholders come first here, so every later index is offset by ids.length.
    _stringBuilder.append("AND (nome LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR original LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND classes LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND nivel LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY nivel, nome COLLATE UNICODE");
    final String _sql = _stringBuilder.toString();
    // Four single arguments plus one per id. For example, ids {4, 9} give 6 arguments: the ids
    // bind at 1 and 2, spell at 3 and 4, classe at 5 and nivel at 6.
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each id is bound as an SQL integer, one per placeholder, in array order.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    if (spell == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spell);
    }
    _argIndex = 2 + _inputSize;
    if (spell == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spell);
    }
    _argIndex = 3 + _inputSize;
    if (classe == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, classe);
    }
    _argIndex = 4 + _inputSize;
    if (nivel == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nivel);
    }
    // Runs again whenever spell_table changes, so a spell whose fields change can leave or join
    // the result even though the ids stay the same.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spell_table"}, false, new Callable<List<Spell>>() {
      @Override
      public List<Spell> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
          final int _cursorIndexOfNivel = CursorUtil.getColumnIndexOrThrow(_cursor, "nivel");
          final int _cursorIndexOfEscola = CursorUtil.getColumnIndexOrThrow(_cursor, "escola");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
          final int _cursorIndexOfAlcance = CursorUtil.getColumnIndexOrThrow(_cursor, "alcance");
          final int _cursorIndexOfComponentes = CursorUtil.getColumnIndexOrThrow(_cursor, "componentes");
          final int _cursorIndexOfMateriaispagos = CursorUtil.getColumnIndexOrThrow(_cursor, "materiaispagos");
          final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
          final int _cursorIndexOfConcentracao = CursorUtil.getColumnIndexOrThrow(_cursor, "concentracao");
          final int _cursorIndexOfRitual = CursorUtil.getColumnIndexOrThrow(_cursor, "ritual");
          final int _cursorIndexOfClasses = CursorUtil.getColumnIndexOrThrow(_cursor, "classes");
          final int _cursorIndexOfSubclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "subclasses");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfUpcast = CursorUtil.getColumnIndexOrThrow(_cursor, "upcast");
          final int _cursorIndexOfFonte = CursorUtil.getColumnIndexOrThrow(_cursor, "fonte");
          final int _cursorIndexOfPagina = CursorUtil.getColumnIndexOrThrow(_cursor, "pagina");
          final int _cursorIndexOfSrd = CursorUtil.getColumnIndexOrThrow(_cursor, "srd");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          // Row mapping matches getAllSpells.
          final List<Spell> _result = new ArrayList<Spell>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Spell _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNome;
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final String _tmpOriginal;
            if (_cursor.isNull(_cursorIndexOfOriginal)) {
              _tmpOriginal = null;
            } else {
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
            }
            final int _tmpNivel;
            _tmpNivel = _cursor.getInt(_cursorIndexOfNivel);
            final String _tmpEscola;
            if (_cursor.isNull(_cursorIndexOfEscola)) {
              _tmpEscola = null;
            } else {
              _tmpEscola = _cursor.getString(_cursorIndexOfEscola);
            }
            final String _tmpTempo;
            if (_cursor.isNull(_cursorIndexOfTempo)) {
              _tmpTempo = null;
            } else {
              _tmpTempo = _cursor.getString(_cursorIndexOfTempo);
            }
            final String _tmpAlcance;
            if (_cursor.isNull(_cursorIndexOfAlcance)) {
              _tmpAlcance = null;
            } else {
              _tmpAlcance = _cursor.getString(_cursorIndexOfAlcance);
            }
            final String _tmpComponentes;
            if (_cursor.isNull(_cursorIndexOfComponentes)) {
              _tmpComponentes = null;
            } else {
              _tmpComponentes = _cursor.getString(_cursorIndexOfComponentes);
            }
            final boolean _tmpMateriaispagos;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMateriaispagos);
            _tmpMateriaispagos = _tmp != 0;
            final String _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
            }
            final boolean _tmpConcentracao;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfConcentracao);
            _tmpConcentracao = _tmp_1 != 0;
            final boolean _tmpRitual;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRitual);
            _tmpRitual = _tmp_2 != 0;
            final String _tmpClasses;
            if (_cursor.isNull(_cursorIndexOfClasses)) {
              _tmpClasses = null;
            } else {
              _tmpClasses = _cursor.getString(_cursorIndexOfClasses);
            }
            final String _tmpSubclasses;
            if (_cursor.isNull(_cursorIndexOfSubclasses)) {
              _tmpSubclasses = null;
            } else {
              _tmpSubclasses = _cursor.getString(_cursorIndexOfSubclasses);
            }
            final String _tmpDescricao;
            if (_cursor.isNull(_cursorIndexOfDescricao)) {
              _tmpDescricao = null;
            } else {
              _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            }
            final String _tmpUpcast;
            if (_cursor.isNull(_cursorIndexOfUpcast)) {
              _tmpUpcast = null;
            } else {
              _tmpUpcast = _cursor.getString(_cursorIndexOfUpcast);
            }
            final String _tmpFonte;
            if (_cursor.isNull(_cursorIndexOfFonte)) {
              _tmpFonte = null;
            } else {
              _tmpFonte = _cursor.getString(_cursorIndexOfFonte);
            }
            final String _tmpPagina;
            if (_cursor.isNull(_cursorIndexOfPagina)) {
              _tmpPagina = null;
            } else {
              _tmpPagina = _cursor.getString(_cursorIndexOfPagina);
            }
            final boolean _tmpSrd;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSrd);
            _tmpSrd = _tmp_3 != 0;
            final boolean _tmpCustom;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCustom);
            _tmpCustom = _tmp_4 != 0;
            _item_1 = new Spell(_tmpId,_tmpNome,_tmpOriginal,_tmpNivel,_tmpEscola,_tmpTempo,_tmpAlcance,_tmpComponentes,_tmpMateriaispagos,_tmpDuracao,_tmpConcentracao,_tmpRitual,_tmpClasses,_tmpSubclasses,_tmpDescricao,_tmpUpcast,_tmpFonte,_tmpPagina,_tmpSrd,_tmpCustom);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns one string per distinct fonte among rows with srd equal to 0, joining the fonte and
  // its row count with a semicolon. For example, three such rows with fonte X yield "X;3". There
  // is no ORDER BY, so the order of the entries is not defined by this query.
  @Override
  public LiveData<List<String>> getDistinctSourcesWithQuantity() {
    // If fonte is NULL, the || concatenation yields NULL for that group. Its entry then reaches
    // the list as null rather than as a string with an empty name.
    final String _sql = "SELECT fonte || ';' || COUNT(id) FROM spell_table WHERE srd=0 GROUP BY fonte";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"spell_table"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The result has only column 0, which is read by position because the expression has no
          // alias.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            // Null entries are kept, so the list length equals the number of groups.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports that this DAO needs no type converters, because every column is read and written as an
  // int, a String or a 0/1 integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
