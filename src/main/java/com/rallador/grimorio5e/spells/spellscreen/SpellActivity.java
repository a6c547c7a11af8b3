/*
 * Shows one Spell received as the serializable Intent extra "spell" and lets the user share it as
 * text. onCreate binds the views, formats each field and picks a description renderer: a WebView
 * for tables, spans with replaced bullets for lists, plain Html.fromHtml otherwise. The back and
 * share buttons are wired last. shareSpell rebuilds a plain-text copy of the description by
 * stripping tags and reads the school line from magiaEscola, so it depends on onCreate having
 * filled that view.
 */
package com.rallador.grimorio5e.spells.spellscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.Spell;

public class SpellActivity extends BaseActivity {
  private TextView magiaNome;
  private TextView magiaOriginal;
  private TextView magiaEscola;
  private TextView magiaConc;
  private TextView magiaRitual;
  private TextView magiaTempo;
  private TextView magiaAlcance;
  private TextView magiaComponentes;
  private TextView magiaDuracao;
  private TextView magiaDescricao;
  private WebView magiaDescricaoWeb;
  private TextView magiaUpcastTitulo;
  private TextView magiaUpcast;
  private TextView magiaFonte;
  private TextView magiaClasses;
  private TextView magiaSubclasses;
  private TextView lblSubclasses;
  private ImageView backButton;
  private ImageView shareButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    final Spell spell = (Spell) getIntent().getSerializableExtra("spell");
    int bulletRadius = 3;
    int gapWidth = 8;

    // The theme is set before super.onCreate and setContentView so the inflated layout uses the
    // dark style.
    if (isNightModeEnabled()) {
      this.setTheme(R.style.DarkSpellActvTheme);
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_spell);

    magiaNome = findViewById(R.id.magiaNome);
    magiaOriginal = findViewById(R.id.magiaOriginal);
    magiaEscola = findViewById(R.id.magiaEscola);
    magiaConc = findViewById(R.id.magiaConc);
    magiaRitual = findViewById(R.id.magiaRitual);
    magiaTempo = findViewById(R.id.spellTempo);
    magiaAlcance = findViewById(R.id.spellAlcance);
    magiaComponentes = findViewById(R.id.spellComponentes);
    magiaDuracao = findViewById(R.id.spellDuracao);
    magiaDescricao = findViewById(R.id.spellDesc);
    magiaUpcastTitulo = findViewById(R.id.lblUpcast);
    magiaUpcast = findViewById(R.id.spellUpcast);
    magiaClasses = findViewById(R.id.spellClasses);
    magiaSubclasses = findViewById(R.id.spellSubclasses);
    lblSubclasses = findViewById(R.id.lblSubclasses);
    magiaFonte = findViewById(R.id.spellFonte);
    backButton = findViewById(R.id.goBackButton);
    shareButton = findViewById(R.id.shareButton);

    // Names of 28 or more characters get a smaller 22dp font, and long casting times below get
    // 12dp.
    if (spell.getNome().length() >= 28) {
      magiaNome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
    }

    magiaNome.setText(spell.getNome());
    magiaOriginal.setText("(" + spell.getOriginal() + ")");
    // Level 0 gives "Truque de <escola>", and any other level gives "<escola> de <nivelStr>".
    if (spell.getNivel() == 0) {
      magiaEscola.setText("Truque de " + spell.getEscola());
    } else {
      magiaEscola.setText(spell.getEscola() + " de " + spell.getNivelStr());
    }
    setConcRitualTags(spell.isConcentracao(), spell.isRitual(), magiaConc, magiaRitual);

    if (spell.getTempo().length() > 14) {
      magiaTempo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }
    magiaTempo.setText(spell.getTempo());

    magiaAlcance.setText(spell.getAlcance());

    String componentes = spell.getComponentes();
    // "V S M (uma pena)" splits on "(" into "V S M " and "uma pena)". The first becomes "V, S, M",
    // and the second gets its "(" back and is drawn at 80% size after a space.
    if (componentes.contains("M ")) {
      String componentSplit[] = componentes.split("[(]");
      componentSplit[0] = componentSplit[0].trim();
      componentSplit[0] = componentSplit[0].replaceAll(" ", ", ");
      componentSplit[1] = "(" + componentSplit[1];
      SpannableString comp1 = new SpannableString(componentSplit[0]);
      SpannableString comp2 = new SpannableString(componentSplit[1]);
      comp2.setSpan(new RelativeSizeSpan(0.8f), 0, componentSplit[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      CharSequence fullComText = TextUtils.concat(comp1, " ", comp2);
      magiaComponentes.setText(fullComText);
    } else {
      // Without a material note only the letters are comma-separated: "V S" becomes "V, S".
      componentes = componentes.trim();
      componentes = componentes.replaceAll(" ", ", ");
      magiaComponentes.setText(componentes);
    }

    magiaDuracao.setText(spell.getDuracao());

    // Table descriptions are shown in the WebView and the TextView is hidden.
    if (spell.getDescricao().contains("<table")) {
      magiaDescricaoWeb = findViewById(R.id.spellDescWeb);
      magiaDescricaoWeb.setBackgroundColor(Color.TRANSPARENT);
      magiaDescricao.setVisibility(View.GONE);
      magiaDescricaoWeb.setVisibility(View.VISIBLE);
      String backgroundColor = "#fffde7";
      String textColor = "#000";

      // Wraps the description in a full HTML page whose inline CSS sets the colours, margins, list
      // padding and bordered, centred tables.
      String baseCss = "<html lang=\"pt\"> <head> <meta http-equiv=\"Content-Type\" " +
              "content=\"text/html; charset=utf-8\"/> <title>Magia</title> " +
              "<style type=\"text/css\"> " +
                "body { background-color: " + backgroundColor + "; color: " + textColor + "; " +
                  "font-size: 0.98em; margin-left: 0.1em; margin-right: 0.1em; } " +
                "ul { display: block; padding-left: 10px; } " +
                "table { border: 1px solid gray; font-size: inherit; margin-left: auto; " +
                  "margin-right: auto;} " +
                ".big { width: 100% } " +
                ".small { width: 75% } " +
                ".centernumber { text-align: center; }" +
                "th, td {border: 1px solid gray; padding: 5px; }" +
              "</style> </head> <body>";
      String everything = baseCss + spell.getDescricao() + "</body></html>";
      // Night mode swaps the day colours by replacing each occurrence of their hex strings
      // anywhere in the assembled page.
      if (isNightModeEnabled()) {
        String backgroundColorNight = "#212121";
        String textColorNight = "#FFF";
        everything = everything.replace(backgroundColor, backgroundColorNight)
                .replace(textColor, textColorNight);
      }
      magiaDescricaoWeb.setVerticalScrollBarEnabled(false);
      // Move events are consumed before they reach the WebView, so drags are not handled by it,
      // while taps still pass through.
      magiaDescricaoWeb.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return (event.getAction() == MotionEvent.ACTION_MOVE);
        }
      });
      // The page is loaded from the string as UTF-8 with no base URL.
      magiaDescricaoWeb.loadDataWithBaseURL(null, everything, "text/html", "utf-8", null);
    } else if (spell.getDescricao().contains("<ul>")) {
      Spanned result;
      // From API 24 the framework itself turns li into BulletSpans, which the loop below restyles.
      // Older versions pass list tags to ListTagHandler, which writes bullets as plain characters
      // instead.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { // API 24 onward
        result = Html.fromHtml(spell.getDescricao(), Html.FROM_HTML_MODE_LEGACY);
      } else {
        result = Html.fromHtml(spell.getDescricao(), null, new ListTagHandler());
      }
      // Replace the bullet
      final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
      // REMOVE THE DEFAULT SPANS
      final BulletSpan[] bulletSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
          BulletSpan.class);
      // Each default bullet is replaced with an ImprovedBulletSpan over the same range. The bullet
      // radius of 3 and gap of 8 are converted from dp to pixels for this display.
      for (BulletSpan bulletSpan : bulletSpans) {
        final int start = spannableStringBuilder.getSpanStart(bulletSpan);
        final int end = spannableStringBuilder.getSpanEnd(bulletSpan);
        spannableStringBuilder.removeSpan(bulletSpan);
        spannableStringBuilder.setSpan(new ImprovedBulletSpan(dip(bulletRadius), dip(gapWidth), 0), start,
            end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      // Closing a list appends blank lines, so trailing newlines are stripped to avoid empty space
      // under the text.
      CharSequence finalText = trim(spannableStringBuilder);
      magiaDescricao.setText(finalText);

    } else {
      magiaDescricao.setText(Html.fromHtml(spell.getDescricao()));
    }

    // API 23+ only: high-quality line breaking with full hyphenation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      magiaDescricao.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
      magiaDescricao.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
    }

    String upcast = spell.getUpcast();
    // With no upcast text the title and body are hidden. Otherwise the title says "Níveis" for
    // cantrips and "Círculos" for leveled spells.
    if (upcast != null && !upcast.equals("")) {
      if (spell.getNivel() == 0) {
        magiaUpcastTitulo.setText("Em Níveis Superiores");
      } else {
        magiaUpcastTitulo.setText("Em Círculos Superiores");
      }
      magiaUpcastTitulo.setVisibility(View.VISIBLE);
      magiaUpcast.setText(upcast);
      magiaUpcast.setVisibility(View.VISIBLE);
    }else {
      magiaUpcastTitulo.setVisibility(View.GONE);
      magiaUpcast.setVisibility(View.GONE);
    }

    magiaClasses.setText(spell.getClasses());

    // A null or empty subclass list hides both the value and its label.
    if (spell.getSubclasses() == null || spell.getSubclasses().equals("")) {
      magiaSubclasses.setVisibility(View.GONE);
      lblSubclasses.setVisibility(View.GONE);
    } else {
      magiaSubclasses.setText(spell.getSubclasses());
      magiaSubclasses.setVisibility(View.VISIBLE);
      lblSubclasses.setVisibility(View.VISIBLE);
    }

    // Fonte "LDJ" with pagina "211" shows "LDJ, p. 211", and an empty page shows just "LDJ".
    String pagina = spell.getPagina();
    if (pagina == null || pagina.equals("")) {
      pagina = spell.getFonte();
    } else {
      pagina = spell.getFonte() + ", p. " + spell.getPagina();
    }
    magiaFonte.setText(pagina);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes the screen through the superclass back handling.
        SpellActivity.super.onBackPressed();
      }
    });

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareSpell(spell);
      }
    });

  }

  public void shareSpell(Spell spell) {
    String descricao = spell.getDescricao();

    // Converts the HTML description back to plain text
    descricao = descricao.replaceAll("<b>", "");
    descricao = descricao.replaceAll("<\\/b>", "");
    descricao = descricao.replaceAll("<i>", "");
    descricao = descricao.replaceAll("<\\/i>", "");
    descricao = descricao.replaceAll("<br>", "\n");
    descricao = descricao.replaceAll("&emsp;", "\t");
    // List tags become line breaks and "• " bullets. Table cells become pipe-delimited rows:
    // "<tr><td>1</td><td>2</td></tr>" becomes "|1||2|" plus a newline.
    descricao = descricao.replaceAll("<ul>", "\n");
    descricao = descricao.replaceAll("<\\/ul>", "\n");
    descricao = descricao.replaceAll("<li>", "• ");
    descricao = descricao.replaceAll("<\\/li>", "\n");
    // Divs and tables may carry attributes, so their opening tags are matched up to the closing
    // ">".
    descricao = descricao.replaceAll("<div[^>]*>", "");
    descricao = descricao.replaceAll("<\\/div>", "\n");
    descricao = descricao.replaceAll("<table[^>]*>", "");
    descricao = descricao.replaceAll("<\\/table>", "");
    descricao = descricao.replaceAll("<tr>", "");
    descricao = descricao.replaceAll("<\\/tr>", "\n");
    descricao = descricao.replaceAll("<th>", "|");
    descricao = descricao.replaceAll("<\\/th>", "|");
    descricao = descricao.replaceAll("<td>", "|");
    descricao = descricao.replaceAll("<\\/td>", "|");

    // The school line is read back from magiaEscola, reusing the cantrip or level wording built in
    // onCreate.
    String shareText = spell.getNome() + " (" + spell.getOriginal() + ")"
                          + "\n" + magiaEscola.getText().toString()
                          + "\n\n- Tempo: " + spell.getTempo()
                          + "\n\n- Alcance: " + spell.getAlcance()
                          + "\n\n- Componentes: " + spell.getComponentes()
                          + "\n\n- Descrição:" + "\n" + descricao
                          + "\n\n" + "Magia enviada pelo app Grimório 5E." + "\n"
                          + "Faça o download em: https://play.google.com/apps/testing/com.rallador.grimorio5e";
    // Order matters for runs of blank lines: five newlines first lose four ("\n\n\n"), and the
    // second pass leaves "\n\n".
    shareText = shareText.replaceAll("\n\n\n\n", "\n\n");
    shareText = shareText.replaceAll("\n\n\n", "\n\n");

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, shareText);
    // The chooser is started only when some app can handle ACTION_SEND, and otherwise the tap does
    // nothing.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    }

  }
  
  /**
   * Both tags are hidden first, then each one whose flag is true is shown again. The views are
   * passed in, not read from fields.
   */
  public void setConcRitualTags(boolean isConcentracao, boolean isRitual, TextView magiaConc, TextView magiaRitual) {
    magiaConc.setVisibility(View.GONE);
    magiaRitual.setVisibility(View.GONE);
    if (isRitual) {
      magiaRitual.setVisibility(View.VISIBLE);
    }
    if (isConcentracao) {
      magiaConc.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Converts dp to pixels for this display, truncating: at density 1.5, 3dp gives 4.5, returned as
   * 4.
   */
  private int dip(int dip) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
  }

  /**
   * Removes only trailing '\n' characters, one per loop pass. Other whitespace and leading
   * newlines stay.
   */
  private CharSequence trim(CharSequence str) {
    while (str.charAt(str.length() - 1) == '\n') {
      str = str.subSequence(0, str.length() - 1);
    }
    return str;
  }

}
