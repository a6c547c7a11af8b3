/*
 * Stores Character objects in char_table and reads them back. The constructor prepares one
 * insertion adapter and six shared statements. Each write method acquires its statement, binds
 * values by placeholder position, runs it inside a transaction and releases the statement in
 * finally, so a failure rolls back and the statement is still returned for reuse. Reads build a
 * query per call: getAllCharacters returns LiveData that reruns when char_table changes, while
 * count, getCharacter and getAllCharactersDirect query synchronously. The three row readers
 * rebuild a Character the same way: six columns through the constructor, then setters for the
 * rest.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallador.grimorio5e.data.ListCharSpellConverter;
import com.rallador.grimorio5e.data.ListClasseConverter;
import com.rallador.grimorio5e.data.MatrixSlotsConverter;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Room implementation of CharacterDAO over char_table. Lists and maps are stored as JSON text
 * through the static converters, and booleans as 0/1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CharacterDAO_Impl implements CharacterDAO {
  // Database that every statement, transaction and query in this class runs against.
  private final RoomDatabase __db;

  // Turns a Character into one INSERT row; only insert uses it.
  private final EntityInsertionAdapter<Character> __insertionAdapterOfCharacter;

  // Each SharedSQLiteStatement reuses one compiled statement across calls when it is free, so
  // every method binds all its placeholders again before running it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Rewrites the editable columns of one row; myspells and spellspent are not among them.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Writes the spent-spell list and the used-slot map of one character in a single statement.
  private final SharedSQLiteStatement __preparedStmtOfSetMyUsedSlots;

  // Replaces only the slotstotais column of one row.
  private final SharedSQLiteStatement __preparedStmtOfSetMyTotalSlots;

  // Replaces only the myspells column of one row.
  private final SharedSQLiteStatement __preparedStmtOfSetMySpells;

  // Removes one row by id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChar;

  // Only builds the statement holders; the SQL is compiled when a method first acquires a
  // statement.
  public CharacterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCharacter = new EntityInsertionAdapter<Character>(__db) {
      // INSERT OR IGNORE means that a character whose non-zero id already exists is skipped
      // without an error and without changing the stored row.
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite generate the id of a character whose id is still 0.
        return "INSERT OR IGNORE INTO `char_table` (`id`,`nome`,`raca`,`proficiencia`,`imageUri`,`preparedCaster`,`charclasses`,`myspells`,`spellspent`,`slotstotais`,`slotsusados`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds eleven values in the order of the column list in createQuery; changing one without
      // the other shifts every later column.
      @Override
      public void bind(SupportSQLiteStatement stmt, Character value) {
        // insert returns nothing, so an id that SQLite generates is not written back into this
        // Character, which keeps its id of 0.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so every nullable text value is bound with bindNull
        // instead.
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        if (value.getRaca() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRaca());
        }
        stmt.bindLong(4, value.getProficiencia());
        if (value.getImageUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUri());
        }
        final int _tmp;
        _tmp = value.getPreparedCaster() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final String _tmp_1;
        // The converter's output, not the list, is tested for null, so the converter alone decides
        // whether the column holds NULL or text.
        _tmp_1 = ListClasseConverter.classListToString(value.getCharclasses());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        // myspells and spellspent go through the same converter, so both lists are stored in one
        // text form.
        _tmp_2 = ListCharSpellConverter.fromListToString(value.getMyspells());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ListCharSpellConverter.fromListToString(value.getSpellspent());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4;
        // Both slot maps share one converter and are read back with stringToSlotMap.
        _tmp_4 = MatrixSlotsConverter.slotMapToString(value.getSlotstotais());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = MatrixSlotsConverter.slotMapToString(value.getSlotsusados());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every character row is removed.
        final String _query = "DELETE FROM char_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order differs from the update parameters: charclasses is third and
        // proficiencia fourth here, and id is last for the WHERE clause.
        final String _query = "UPDATE char_table SET nome = ?, raca = ?, charclasses = ?, proficiencia = ?, slotstotais = ?, slotsusados = ?, imageUri = ?, preparedCaster = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMyUsedSlots = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both columns change in one statement, so spellspent is never stored without the matching
        // slotsusados.
        final String _query = "UPDATE char_table SET spellspent = ?, slotsusados = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMyTotalSlots = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used slots are left as stored when the totals change.
        final String _query = "UPDATE char_table SET slotstotais =? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMySpells = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The whole stored list is replaced by the given one; nothing is merged.
        final String _query = "UPDATE char_table SET myspells =? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM char_table WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Character character) {
    // Each blocking method first has Room assert that it is not running inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires, binds, executes and releases its own statement, so no acquire or
      // release appears here.
      __insertionAdapterOfCharacter.insert(character);
      // endTransaction rolls back any transaction not marked successful, so the insert would be
      // lost without this call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement is returned whether execution succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Example: update(3, "Lia", ...) binds "Lia" to placeholder 1 and 3 to placeholder 9, so only
  // the row with id 3 changes. If no row has that id, nothing changes and no error is raised.
  @Override
  public void update(final int id, final String nome, final String raca, final int proficiencia,
      final String imageUri, final boolean preparedCaster, final List<CharacterClass> charClasses,
      final Map<Integer, Integer> totalSlots, final Map<Integer, Integer> usedSlots) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (nome == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nome);
    }
    _argIndex = 2;
    if (raca == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, raca);
    }
    // charClasses is the seventh parameter but fills placeholder 3, following the SQL and not the
    // signature.
    _argIndex = 3;
    final String _tmp;
    _tmp = ListClasseConverter.classListToString(charClasses);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // proficiencia is the fourth placeholder, bound as a long from the int.
    _argIndex = 4;
    _stmt.bindLong(_argIndex, proficiencia);
    _argIndex = 5;
    final String _tmp_1;
    _tmp_1 = MatrixSlotsConverter.slotMapToString(totalSlots);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 6;
    final String _tmp_2;
    _tmp_2 = MatrixSlotsConverter.slotMapToString(usedSlots);
    if (_tmp_2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 7;
    if (imageUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageUri);
    }
    // The boolean is stored as 1 or 0.
    _argIndex = 8;
    final int _tmp_3;
    _tmp_3 = preparedCaster ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    // id binds last because it fills the WHERE placeholder.
    _argIndex = 9;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The row count returned by executeUpdateDelete is ignored, so callers cannot tell whether a
      // row was found.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Spent list and used-slot map are bound to placeholders 1 and 2 and the id to placeholder 3,
  // and all three run in one transaction.
  @Override
  public void setMyUsedSlots(final int id, final List<CharSpell> spellspent,
      final Map<Integer, Integer> usedSlots) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMyUsedSlots.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = ListCharSpellConverter.fromListToString(spellspent);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = MatrixSlotsConverter.slotMapToString(usedSlots);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMyUsedSlots.release(_stmt);
    }
  }

  // Same acquire, bind, transaction and release order as the other writes, with two placeholders:
  // the map text and the id.
  @Override
  public void setMyTotalSlots(final int id, final Map<Integer, Integer> totalSlots) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMyTotalSlots.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = MatrixSlotsConverter.slotMapToString(totalSlots);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMyTotalSlots.release(_stmt);
    }
  }

  // A null list reaches the converter, which decides whether the column becomes NULL.
  @Override
  public void setMySpells(final int id, final List<CharSpell> setmyspells) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMySpells.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = ListCharSpellConverter.fromListToString(setmyspells);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMySpells.release(_stmt);
    }
  }

  // Deletes at most the row with this id; an unknown id deletes nothing.
  @Override
  public void deleteChar(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChar.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChar.release(_stmt);
    }
  }

  // Returns without querying; the query runs later, off the calling thread, when the LiveData
  // becomes active.
  @Override
  public LiveData<List<Character>> getAllCharacters() {
    final String _sql = "SELECT * FROM char_table";
    // Acquired once here, outside the callable, and reused by every rerun of call(); it is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns call() whenever char_table is invalidated while the LiveData is active; false
    // means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"char_table"}, false, new Callable<List<Character>>() {
      @Override
      public List<Character> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run; getColumnIndexOrThrow throws if a
          // column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfRaca = CursorUtil.getColumnIndexOrThrow(_cursor, "raca");
          final int _cursorIndexOfProficiencia = CursorUtil.getColumnIndexOrThrow(_cursor, "proficiencia");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfPreparedCaster = CursorUtil.getColumnIndexOrThrow(_cursor, "preparedCaster");
          final int _cursorIndexOfCharclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "charclasses");
          final int _cursorIndexOfMyspells = CursorUtil.getColumnIndexOrThrow(_cursor, "myspells");
          final int _cursorIndexOfSpellspent = CursorUtil.getColumnIndexOrThrow(_cursor, "spellspent");
          final int _cursorIndexOfSlotstotais = CursorUtil.getColumnIndexOrThrow(_cursor, "slotstotais");
          final int _cursorIndexOfSlotsusados = CursorUtil.getColumnIndexOrThrow(_cursor, "slotsusados");
          // Sized from the cursor's row count, so the list does not grow while it is filled.
          final List<Character> _result = new ArrayList<Character>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Character _item;
            final String _tmpNome;
            // Each text column is tested with isNull first, so an SQL NULL becomes a Java null and
            // not an empty string.
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final String _tmpRaca;
            if (_cursor.isNull(_cursorIndexOfRaca)) {
              _tmpRaca = null;
            } else {
              _tmpRaca = _cursor.getString(_cursorIndexOfRaca);
            }
            final int _tmpProficiencia;
            // Read without a null check, unlike the text columns.
            _tmpProficiencia = _cursor.getInt(_cursorIndexOfProficiencia);
            final boolean _tmpPreparedCaster;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPreparedCaster);
            // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
            _tmpPreparedCaster = _tmp != 0;
            final List<CharacterClass> _tmpCharclasses;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCharclasses)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCharclasses);
            }
            // A NULL column reaches the converter as null, and the converter's result is used as
            // it comes.
            _tmpCharclasses = ListClasseConverter.stringToClassList(_tmp_1);
            final Map<Integer, Integer> _tmpSlotstotais;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSlotstotais)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSlotstotais);
            }
            _tmpSlotstotais = MatrixSlotsConverter.stringToSlotMap(_tmp_2);
            // The constructor takes the six values read so far; id, image URI, both spell lists
            // and used slots are set afterwards through setters.
            _item = new Character(_tmpNome,_tmpRaca,_tmpProficiencia,_tmpPreparedCaster,_tmpCharclasses,_tmpSlotstotais);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpImageUri;
            if (_cursor.isNull(_cursorIndexOfImageUri)) {
              _tmpImageUri = null;
            } else {
              _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            }
            _item.setImageUri(_tmpImageUri);
            final List<CharSpell> _tmpMyspells;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMyspells)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMyspells);
            }
            // myspells and spellspent are both rebuilt with fromStringToList, the reverse of
            // fromListToString used when writing.
            _tmpMyspells = ListCharSpellConverter.fromStringToList(_tmp_3);
            _item.setMyspells(_tmpMyspells);
            final List<CharSpell> _tmpSpellspent;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfSpellspent)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfSpellspent);
            }
            _tmpSpellspent = ListCharSpellConverter.fromStringToList(_tmp_4);
            _item.setSpellspent(_tmpSpellspent);
            final Map<Integer, Integer> _tmpSlotsusados;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSlotsusados)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSlotsusados);
            }
            _tmpSlotsusados = MatrixSlotsConverter.stringToSlotMap(_tmp_5);
            _item.setSlotsusados(_tmpSlotsusados);
            _result.add(_item);
          }
          // An empty table yields an empty list, not null.
          return _result;
        } finally {
          // Closes the cursor even if a conversion throws, but keeps the statement, because later
          // reruns need it.
          _cursor.close();
        }
      }

      // Releases the shared statement only when this callable is garbage-collected, so the
      // statement stays in use for as long as the LiveData exists.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int count() {
    // COUNT without GROUP BY returns exactly one row, which holds 0 for an empty table.
    final String _sql = "SELECT COUNT(id) FROM char_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch gives 0 for a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used once, so it is released right after the cursor closes.
      _statement.release();
    }
  }

  // Returns null when no row has the given id.
  @Override
  public Character getCharacter(final int id) {
    // LIMIT 1 stops the scan after the first match, so at most one row is mapped.
    final String _sql = "SELECT * FROM char_table WHERE id == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfRaca = CursorUtil.getColumnIndexOrThrow(_cursor, "raca");
      final int _cursorIndexOfProficiencia = CursorUtil.getColumnIndexOrThrow(_cursor, "proficiencia");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfPreparedCaster = CursorUtil.getColumnIndexOrThrow(_cursor, "preparedCaster");
      final int _cursorIndexOfCharclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "charclasses");
      final int _cursorIndexOfMyspells = CursorUtil.getColumnIndexOrThrow(_cursor, "myspells");
      final int _cursorIndexOfSpellspent = CursorUtil.getColumnIndexOrThrow(_cursor, "spellspent");
      final int _cursorIndexOfSlotstotais = CursorUtil.getColumnIndexOrThrow(_cursor, "slotstotais");
      final int _cursorIndexOfSlotsusados = CursorUtil.getColumnIndexOrThrow(_cursor, "slotsusados");
      final Character _result;
      // moveToFirst is false when nothing matched, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        final String _tmpNome;
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _tmpNome = null;
        } else {
          _tmpNome = _cursor.getString(_cursorIndexOfNome);
        }
        final String _tmpRaca;
        if (_cursor.isNull(_cursorIndexOfRaca)) {
          _tmpRaca = null;
        } else {
          _tmpRaca = _cursor.getString(_cursorIndexOfRaca);
        }
        final int _tmpProficiencia;
        _tmpProficiencia = _cursor.getInt(_cursorIndexOfProficiencia);
        final boolean _tmpPreparedCaster;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreparedCaster);
        _tmpPreparedCaster = _tmp != 0;
        final List<CharacterClass> _tmpCharclasses;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCharclasses)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCharclasses);
        }
        _tmpCharclasses = ListClasseConverter.stringToClassList(_tmp_1);
        final Map<Integer, Integer> _tmpSlotstotais;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlotstotais)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlotstotais);
        }
        _tmpSlotstotais = MatrixSlotsConverter.stringToSlotMap(_tmp_2);
        // Same mapping as the LiveData reader: the constructor first, then setters for the columns
        // it does not take.
        _result = new Character(_tmpNome,_tmpRaca,_tmpProficiencia,_tmpPreparedCaster,_tmpCharclasses,_tmpSlotstotais);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpImageUri;
        if (_cursor.isNull(_cursorIndexOfImageUri)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        }
        _result.setImageUri(_tmpImageUri);
        final List<CharSpell> _tmpMyspells;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMyspells)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMyspells);
        }
        _tmpMyspells = ListCharSpellConverter.fromStringToList(_tmp_3);
        _result.setMyspells(_tmpMyspells);
        final List<CharSpell> _tmpSpellspent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSpellspent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSpellspent);
        }
        _tmpSpellspent = ListCharSpellConverter.fromStringToList(_tmp_4);
        _result.setSpellspent(_tmpSpellspent);
        final Map<Integer, Integer> _tmpSlotsusados;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSlotsusados)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSlotsusados);
        }
        _tmpSlotsusados = MatrixSlotsConverter.stringToSlotMap(_tmp_5);
        _result.setSlotsusados(_tmpSlotsusados);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both cursor and statement are freed in finally, even when mapping throws.
      _statement.release();
    }
  }

  // Same query and row mapping as getAllCharacters, but it runs on the calling thread and returns
  // the list directly without watching for changes.
  @Override
  public List<Character> getAllCharactersDirect() {
    final String _sql = "SELECT * FROM char_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfRaca = CursorUtil.getColumnIndexOrThrow(_cursor, "raca");
      final int _cursorIndexOfProficiencia = CursorUtil.getColumnIndexOrThrow(_cursor, "proficiencia");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfPreparedCaster = CursorUtil.getColumnIndexOrThrow(_cursor, "preparedCaster");
      final int _cursorIndexOfCharclasses = CursorUtil.getColumnIndexOrThrow(_cursor, "charclasses");
      final int _cursorIndexOfMyspells = CursorUtil.getColumnIndexOrThrow(_cursor, "myspells");
      final int _cursorIndexOfSpellspent = CursorUtil.getColumnIndexOrThrow(_cursor, "spellspent");
      final int _cursorIndexOfSlotstotais = CursorUtil.getColumnIndexOrThrow(_cursor, "slotstotais");
      final int _cursorIndexOfSlotsusados = CursorUtil.getColumnIndexOrThrow(_cursor, "slotsusados");
      // An empty table gives an empty list here as well.
      final List<Character> _result = new ArrayList<Character>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Character _item;
        final String _tmpNome;
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _tmpNome = null;
        } else {
          _tmpNome = _cursor.getString(_cursorIndexOfNome);
        }
        final String _tmpRaca;
        if (_cursor.isNull(_cursorIndexOfRaca)) {
          _tmpRaca = null;
        } else {
          _tmpRaca = _cursor.getString(_cursorIndexOfRaca);
        }
        final int _tmpProficiencia;
        _tmpProficiencia = _cursor.getInt(_cursorIndexOfProficiencia);
        final boolean _tmpPreparedCaster;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreparedCaster);
        _tmpPreparedCaster = _tmp != 0;
        final List<CharacterClass> _tmpCharclasses;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCharclasses)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCharclasses);
        }
        _tmpCharclasses = ListClasseConverter.stringToClassList(_tmp_1);
        final Map<Integer, Integer> _tmpSlotstotais;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlotstotais)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlotstotais);
        }
        _tmpSlotstotais = MatrixSlotsConverter.stringToSlotMap(_tmp_2);
        _item = new Character(_tmpNome,_tmpRaca,_tmpProficiencia,_tmpPreparedCaster,_tmpCharclasses,_tmpSlotstotais);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpImageUri;
        if (_cursor.isNull(_cursorIndexOfImageUri)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        }
        _item.setImageUri(_tmpImageUri);
        final List<CharSpell> _tmpMyspells;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMyspells)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMyspells);
        }
        _tmpMyspells = ListCharSpellConverter.fromStringToList(_tmp_3);
        _item.setMyspells(_tmpMyspells);
        final List<CharSpell> _tmpSpellspent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSpellspent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSpellspent);
        }
        _tmpSpellspent = ListCharSpellConverter.fromStringToList(_tmp_4);
        _item.setSpellspent(_tmpSpellspent);
        final Map<Integer, Integer> _tmpSlotsusados;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSlotsusados)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSlotsusados);
        }
        _tmpSlotsusados = MatrixSlotsConverter.stringToSlotMap(_tmp_5);
        _item.setSlotsusados(_tmpSlotsusados);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData version, the statement is released after a single use.
      _statement.release();
    }
  }

  // The converters' methods are static, so Room needs no converter instances.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
