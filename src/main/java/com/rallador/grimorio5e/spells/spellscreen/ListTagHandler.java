/*
 * Turns HTML list markup into plain-text bullets and numbers while Android's Html.fromHtml parses
 * a string, for the tags it passes to this handler. Two parallel stacks, one entry per open list,
 * hold the list's tag and its running item count. Opening a ul or ol pushes onto both stacks, and
 * closing one pops both and appends a blank line. Each opening li indents by nesting depth and
 * then writes a bullet or the next number.
 */
package com.rallador.grimorio5e.spells.spellscreen;

import android.text.Editable;
import android.text.Html;
import android.util.Log;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {

  /**
   * Only a scratch value, rewritten for each ordered item.
   */
  private int mListItemCount = 0;

  private Vector<String> mListParents = new Vector<String>();
  private Vector<Integer> mListCounter = new Vector<Integer>();

  @Override
  public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
    if (tag.equals("ul") || tag.equals("ol")) {
      if (opening) {
        // Nova lista encontrada
        mListParents.add(mListParents.size(), tag);
        mListCounter.add(mListCounter.size(), 0);
      } else {
        // Lista completa
        output.append("\n\n");
        Log.d("ListTagHandler", " Removendo " + mListParents.get(mListParents.size() - 1));
        mListParents.removeElementAt(mListParents.size() - 1);
        Log.d("ListTagHandler", "Comprimento " + mListParents.size());
        mListCounter.removeElementAt(mListCounter.size() - 1);
      }
    } else if (tag.equals("li") && opening) {
      handleListTag(output);
    }
  }

  private void handleListTag(Editable output) {
    if (mListParents.lastElement().equals("ul")) {
      if (output.length() != 0) {
        output.append("\n\n");
      }
      // One tab per enclosing list beyond the outermost: a list nested two deep gets one tab.
      for (int i = 1; i < mListCounter.size(); i++) {
        output.append("\t");
      }
      output.append("\u2022 ");
    } else if (mListParents.lastElement().equals("ol")) {
      // Third item of an ordered list: the top counter is 2, so "3. " is written and 3 replaces
      // the top entry. Outer counters are untouched, so an outer list carries on its numbering
      // after a nested list closes.
      mListItemCount = mListCounter.lastElement() + 1; 
      if (output.length() != 0) {
        output.append("\n");
      }
      for (int i = 1; i < mListCounter.size(); i++) {
        output.append("\t");
      }
      output.append(mListItemCount + ". ");
      mListCounter.removeElementAt(mListCounter.size() - 1); 
      mListCounter.add(mListCounter.size(), mListItemCount);
    }
  }
}
