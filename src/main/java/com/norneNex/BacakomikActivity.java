/*
 * Loads one comic chapter and counts opens. A URL extra from the launching Intent is URL-encoded
 * into a request sent through RequestNetwork. On a response, a nested JSON object supplies the
 * title and an array of image URLs. Each image gets a frame with a small spinner and an ImageView;
 * a new thread downloads and decodes the bitmap, then posts back to the UI thread to show it.
 * Separately, initializeLogic increments a counter stored as a string in SharedPreferences. The
 * url field is set in initializeLogic before _loadKomik reads it.
 */
package com.norneNex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.firebase.FirebaseApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BacakomikActivity extends AppCompatActivity {
    /**
     * Replaced in initializeLogic by the Intent extra, which is null when the extra is absent.
     */
    private String url = "";

    private LinearLayout linear22;
    private NestedScrollView vscroll2;
    private ProgressBar progressbar1;
    private ImageView back;
    private TextView tvTitle;
    private LinearLayout linearImage;
    private SharedPreferences save_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bacakomik);
        initialize(savedInstanceState);
        FirebaseApp.initializeApp(this);
        initializeLogic();
    }

    private void initialize(Bundle savedInstanceState) {
        linear22 = findViewById(R.id.linear22);
        vscroll2 = findViewById(R.id.vscroll2);
        progressbar1 = findViewById(R.id.progressbar1);
        back = findViewById(R.id.back);
        tvTitle = findViewById(R.id.tvTitle);
        linearImage = findViewById(R.id.linearImage);
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        save_data = getSharedPreferences(StringFogImpl.decrypt(""), Activity.MODE_PRIVATE);
    }

    private void initializeLogic() {
        // Must be set before _loadKomik runs, because the request URL is built from it.
        url = getIntent().getStringExtra(StringFogImpl.decrypt(""));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            if (progressbar1 != null) {
                // Tinting the spinner is cosmetic, so a failure here is only printed and loading
                // still goes ahead.
                progressbar1.getIndeterminateDrawable().setColorFilter(Color.parseColor(StringFogImpl.decrypt("")), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // _loadKomik catches its own exceptions, so a failed load never stops the counter update
        // below.
        _loadKomik();
        try {
            if (save_data != null) {
                // The counter is read as a string, not an int, and is parsed by hand below.
                String rawData = save_data.getString(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
                // A missing or blank value falls back to a default, which must also parse as an
                // integer.
                if (rawData == null || rawData.trim().isEmpty()) {
                    rawData = StringFogImpl.decrypt("");
                }
                // If the stored value contains the separator, only the text before its first
                // occurrence is parsed. For example, 5 followed by the separator and more text
                // parses as 5.
                String numberPart = rawData.contains(StringFogImpl.decrypt("")) ? rawData.substring(0, rawData.indexOf(StringFogImpl.decrypt(""))) : rawData;
                // Non-numeric text throws NumberFormatException. The catch below prints it and
                // leaves the stored value unchanged.
                int currentTotal = Integer.parseInt(numberPart);
                currentTotal++;
                // Writes back only the number, so the example's suffix is dropped and 6 is stored.
                // apply() saves in the background.
                save_data.edit().putString(StringFogImpl.decrypt(""), String.valueOf(currentTotal)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void _loadKomik() {

        try {
            progressbar1.setVisibility(View.VISIBLE);
            // Uri.encode escapes reserved characters such as ':' and '/' (to %3A and %2F), so the
            // whole chapter URL travels as one query value.
            String apiUrl = StringFogImpl.decrypt("").concat(Uri.encode(url));
            new RequestNetwork(BacakomikActivity.this).startRequestNetwork(StringFogImpl.decrypt(""), apiUrl, StringFogImpl.decrypt(""), new RequestNetwork.RequestListener() {
                @Override
                public void onResponse(String tag, String json, HashMap<String, Object> results) {
                    try {
                        progressbar1.setVisibility(View.GONE);
                        // A missing key or malformed JSON throws JSONException. The catch at the
                        // end of this callback turns it into a message.
                        JSONObject dataObj = new JSONObject(json).getJSONObject(StringFogImpl.decrypt(""));

                        // 1. Ambil Judul
                        String apiTitle = dataObj.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
                        tvTitle.setText(apiTitle);

                        // 2. Ambil Array Gambar
                        JSONArray imgArray = dataObj.getJSONArray(StringFogImpl.decrypt(""));

                        // Clears any earlier pages, so a repeated load does not append duplicates.
                        linearImage.removeAllViews();
                        // Starts one thread per image. Downloads may finish in any order, but each
                        // image fills its own frame.
                        for (int i = 0; i < imgArray.length(); i++) {
                            final String imgUrl = imgArray.getString(i);

                            RelativeLayout frameChapter = new RelativeLayout(BacakomikActivity.this);
                            frameChapter.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            final ProgressBar pb = new ProgressBar(BacakomikActivity.this, null, android.R.attr.progressBarStyleSmall);
                            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Centres the small spinner over the empty image area until its
                            // download ends.
                            pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            pb.setLayoutParams(pbParams);
                            frameChapter.addView(pb);

                            final ImageView img = new ImageView(BacakomikActivity.this);
                            img.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // With width matching the parent and height wrap_content,
                            // adjustViewBounds lets the height follow the bitmap's aspect ratio.
                            img.setAdjustViewBounds(true);
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                            frameChapter.addView(img);

                            // The frame is added before its download starts, so pages keep the
                            // array's order whichever download finishes first.
                            linearImage.addView(frameChapter);
                            // Android forbids network access on the main thread
                            // (NetworkOnMainThreadException), so each download runs on its own
                            // thread.
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        URL url = new URL(imgUrl);
                                        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                        conn.setDoInput(true);
                                        conn.setRequestProperty(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
                                        conn.connect();
                                        // decodeStream returns null when the bytes are not a
                                        // decodable image; the UI step checks for that.
                                        final Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
                                        conn.disconnect();
                                        // Views may only be touched on the UI thread. The spinner
                                        // is hidden whether or not a bitmap was decoded.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                pb.setVisibility(View.GONE);
                                                if (bmp != null) {
                                                    img.setImageBitmap(bmp);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On any download failure the spinner is hidden and the
                                        // frame stays empty.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                pb.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        }
                    } catch (Exception e) {
                        // Shows a prefix followed by the exception text for JSON or view errors in
                        // the response handling.
                        SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt("") + e.toString());
                    }
                }

                // The error callback hides the main spinner and shows a prefix followed by the
                // error message.
                public void onErrorResponse(String tag, String message) {
                    progressbar1.setVisibility(View.GONE);
                    SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt("") + message);
                }
            });
        } catch (Exception e) {
            // Handles failures thrown while building or starting the request, such as a null url,
            // before any callback runs.
            progressbar1.setVisibility(View.GONE);
            SketchwareUtil.showMessage(getApplicationContext(), e.toString());
        }
    }
}
