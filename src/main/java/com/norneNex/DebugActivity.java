/*
 * Shows a log string passed in the launching Intent in a selectable TextView that scrolls both
 * ways. The log's first line is taken as an exception name and looked up in a static map; a match
 * adds its mapped text first. The remaining lines follow, each ending in a newline, so the first
 * line itself never appears. A missing or empty log shows a fallback text instead.
 */
package com.norneNex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.megatronking.stringfog.xor.StringFogImpl;

import java.util.HashMap;
import java.util.Map;

public class DebugActivity extends Activity {
  /**
   * Filled once, when the class loads, by an instance initializer. A repeated key would overwrite
   * the earlier value.
   */
  private static final Map<String, String> exceptionMap = new HashMap<String, String>() {
    {
      put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
      put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
      put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
      put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
      put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
    }
  };
  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);

    SpannableStringBuilder log = new SpannableStringBuilder();

    Intent intent = getIntent();
    String logs = "";
    if (intent != null) {
      logs = intent.getStringExtra(StringFogImpl.decrypt(""));
    }

    // Covers both a missing extra (null) and an empty one.
    if (logs != null && !logs.isEmpty()) {
      // A one-line log yields only the name, so at most the mapped prefix is shown.
      String[] lines = logs.split("\n");
      String exceptionName = lines[0];
      String pretext = exceptionMap.containsKey(exceptionName) ? exceptionMap.get(exceptionName) : "";

      if (!pretext.isEmpty()) {
        // No separator follows the prefix. For "X\nat a\nat b" with X mapped, the text is the
        // prefix, then "at a\nat b\n".
        log.append(pretext);
      }
      for (int i = 1; i < lines.length; i++) {
        log.append(lines[i]);
        log.append("\n");
      }
    } else {
      log.append(StringFogImpl.decrypt(""));
    }

    setTitle(getTitle() + StringFogImpl.decrypt(""));
    
    TextView logData = new TextView(this);
    logData.setText(log);
    logData.setTextIsSelectable(true);
    // The TextView sits inside a vertical ScrollView inside a HorizontalScrollView, so long lines
    // scroll sideways and many lines scroll down.
    HorizontalScrollView hscroll = new HorizontalScrollView(this);
    ScrollView vscroll = new ScrollView(this);
    hscroll.addView(vscroll);

    vscroll.addView(logData);
    setContentView(hscroll);
  }

}
