/*
 * Collects a surname and a birth date and hour, checks the surname against a character dictionary,
 * and opens GetNameListActivity. initBaseView closes the screen unless GetNameView stored a
 * NameLoader, then seeds birthDate with the current date and hour and wires the listeners. Saved
 * preferences restore the last surname and birth text. Pressing confirm validates both fields and
 * calls the loader's loadNames with checkNameAndOpenList as its callback. That method builds the
 * shared BaziTables caches on first use, checks each surname character, saves the inputs and opens
 * the list.
 */
package com.raldator.getname.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.bazi.BaziTables;
import app.bazi.ChineseInputFilter;
import app.bazi.DateTimePickerDialog;
import app.bazi.DictionaryDbHelper;
import app.bazi.NameInfo;
import app.bazi.NameLoader;
import app.bazi.ViewUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StartGetNameActivity extends BFYBaseActivity {
    public EditText nameInput;
    public TextView birthText;
    public ImageView confirmButton;
    public ImageView backButton;
    /**
     * Being static, it survives from GetNameView.setupWithActivity to this activity's creation,
     * but not a process restart.
     */
    public static NameLoader permissionRequester;
    public int count = 0;
    //生辰，默认为当前日期和小时
    public int[] birthDate = new int[4];

    public int[] pickerValues = new int[]{0, 0, 0, 0};

    @Override
    public int getBaseLayout() {
        return R.layout.activity_start_gx_name;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Restored after the process ended, the host's loader is gone: the screen closes.
        if (permissionRequester == null) {
            finish();
            return;
        }
        ViewUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        nameInput = findViewById(R.id.et_fname);
        birthText = findViewById(R.id.tv_date);
        confirmButton = findViewById(R.id.iv_get);
        backButton = findViewById(R.id.iv_back);
        //初始化时间信息
        Calendar cal = Calendar.getInstance();
        birthDate[0] = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to store months as 1 to 12.
        birthDate[1] = cal.get(Calendar.MONTH) + 1;
        birthDate[2] = cal.get(Calendar.DAY_OF_MONTH);
        birthDate[3] = cal.get(Calendar.HOUR_OF_DAY);
        ViewUtils.addTouchScaleEffect(confirmButton);
        ViewUtils.addTouchScaleEffect(backButton);
        initListeners();
        ViewUtils.isFastClick();
    }

    public final void initListeners() {
        backButton.setOnClickListener(this::onBackClick);

        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameInput.setCursorVisible(true);// 再次点击显示光标
                } else {
                    nameInput.setCursorVisible(false); // 隐藏光标，这里要注意hasFocus参数
                }
            }
        });
        // At most two characters can be typed, so checkNameAndOpenList handles only one- and
        // two-character surnames.
        nameInput.setFilters(new InputFilter[]{
                new ChineseInputFilter(),//限制中文字符
                new InputFilter.LengthFilter(2)//限制姓名输入字符数
        });

        //从偏好文件读取数据
        String sName = PreferenceUtil.getString("fname", "");
        String sBirth = PreferenceUtil.getString("getbirth", "");
        PreferenceUtil.getInt("getsex", -1);
        PreferenceUtil.getInt("count", -1);
        count = 2;
        // The surname and birth text come back from "fname" and "getbirth", the keys
        // checkNameAndOpenList writes.
        if (!TextUtils.isEmpty(sName))
            nameInput.setText(sName);
        if (!TextUtils.isEmpty(sBirth)) {
            birthText.setText(sBirth);
            // The picker reopens on the restored birth time, e.g. "2020.03.05 08点".
            String[] birthParts = sBirth.replace("点", "").replace(" ", ".").split("\\.");
            for (int i = 0; i < 4; i++) {
                birthDate[i] = Integer.parseInt(birthParts[i]);
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            // 检查姓氏是否已收录，通过后保存输入并打开名字列表
            private void checkNameAndOpenList() {
                nameInput.clearFocus();
                String name = nameInput.getText().toString();
                // For the "birth" key the text loses "点" and its space becomes a dot, while
                // "getbirth" keeps the text as displayed.
                String birth = birthText.getText().toString().replace("点", "").replace(" ", ".");
                count = 1;
                boolean ready = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(birth) && count != 0;
                if (ready) {
                    // A null database ends the check with no toast and no navigation.
                    SQLiteDatabase db = DictionaryDbHelper.openDictionary(StartGetNameActivity.this);
                    if (db != null) {
                        // entryCache and entryIndex are static and shared. Each is built only when
                        // null or empty, so later checks reuse the first load.
                        if (BaziTables.entryCache == null || BaziTables.entryCache.size() == 0) {
                            BaziTables.entryCache = BaziTables.loadDictionary(db);
                        }
                        if (BaziTables.entryIndex == null || BaziTables.entryIndex.size() == 0) {
                            Map<String, NameInfo> entryIndex = new HashMap<>();
                            Cursor cursor = null;
                            try {
                                cursor = db.rawQuery("select * from zi_dian", null);
                                if (cursor.moveToFirst()) {
                                    do {
                                        // Columns are read by position, so the column order of
                                        // zi_dian must match the NameInfo constructor parameters.
                                        NameInfo entry = new NameInfo(cursor.getInt(0), cursor.getString(1)
                                                , cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
                                                cursor.getString(5), cursor.getString(6),
                                                cursor.getString(7), cursor.getString(8), cursor.getString(9));
                                        // Entries are keyed by character, so if a character
                                        // appears in several rows, the last row read replaces the
                                        // earlier ones.
                                        entryIndex.put(entry.character, entry);
                                    } while (cursor.moveToNext());
                                }
                            } finally {
                                if (cursor != null) {
                                    // Closing in finally means a failing query or row read does
                                    // not leave the cursor open.
                                    cursor.close();
                                }
                            }
                            BaziTables.entryIndex = entryIndex;
                        }
                        // The database is closed once both caches are filled, and the lookups
                        // below use only the in-memory index.
                        db.close();
                        boolean isOkName = true;
                        // For a two-character surname, substring(1) is the second character and
                        // substring(0, 1) the first. Either one missing from the index shows the
                        // same toast and stops navigation.
                        if (name.length() == 2) {
                            if (BaziTables.entryIndex.get(name.substring(1)) == null) {
                                Toast.makeText(StartGetNameActivity.this, "对不起没有收录", Toast.LENGTH_SHORT).show();
                                isOkName = false;
                            }
                        }
                        if (isOkName) {
                            if (BaziTables.entryIndex.get(name.substring(0, 1)) == null) {
                                Toast.makeText(StartGetNameActivity.this, "对不起没有收录", Toast.LENGTH_SHORT).show();
                            } else {
                                //保存到偏好文件
                                PreferenceUtil.put("fname", name);
                                PreferenceUtil.put("birth", birth);
                                PreferenceUtil.put("getbirth", birthText.getText().toString());
                                PreferenceUtil.put("getsex", 1);
                                PreferenceUtil.put("sex", 1);
                                PreferenceUtil.put("count", count);
                                // All of these values are written before GetNameListActivity
                                // starts.
                                startActivity(new Intent(StartGetNameActivity.this, GetNameListActivity.class));
                            }
                        }

                    }
                }
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.et_fname) {
                    //添加编辑时光标位置
                    int length = nameInput.getText().length();
                    if (length > 0) {
                        nameInput.setSelection(length);
                    }
                } else if (id == R.id.tv_date) {
                    nameInput.clearFocus();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.tv_date).getWindowToken(), 0);

                    // The picker opens at birthDate: the initial date and time, then the last confirmed choice.
                    DateTimePickerDialog.show(StartGetNameActivity.this, birthDate[0], birthDate[1], birthDate[2], birthDate[3], new DatePickerHost(StartGetNameActivity.this).new DatePickListener() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onDateSelected(int year, int month, int day, int hour) {
                            // Month and day are unpadded while the hour is zero-padded, so hour 8
                            // shows as "08点".
                            StartGetNameActivity.this.birthText.setText(String.format("%d年%d月%d日 %02d点", year, month, day, hour));
                        }
                    });
                } else if (id == R.id.iv_get) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }

                    // The surname is checked first, so an empty surname is reported even when the
                    // date is also empty.
                    if (nameInput.getText().length() == 0 || birthText.getText().length() == 0) {
                        String msg = "";
                        if (nameInput.getText().length() == 0) {
                            msg = "请输入姓氏";
                        } else if (birthText.getText().length() == 0) {
                            msg = "请选择出生日期";
                        }
                        Toast.makeText(StartGetNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Loading runs only through the permission requester's callback, which
                        // GetNameView sets; without it the screen has closed (initBaseView).
                        permissionRequester.loadNames(StartGetNameActivity.this, "gx_ame_storage", "存储权限:用于图片存储及上传、个人信息缓存读写、系统及日志文件创建。",
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, () -> checkNameAndOpenList());
                    }
                } else if (v.getId() == R.id.iv_back) {
                    finish();
                } else {
                    nameInput.clearFocus();
                }
            }
        };
        // The shared listener serves the confirm button, the surname field and the date text,
        // while the back button keeps onBackClick.
        confirmButton.setOnClickListener(onClickListener);
        nameInput.setOnClickListener(onClickListener);
        birthText.setOnClickListener(onClickListener);
    }

    private void onBackClick(View view) {
        finish();
    }

    // DateTimePickerDialog's confirm reaches the activity through listener.owner.activity
    public static class DatePickerHost {
        public StartGetNameActivity activity;

        public DatePickerHost(StartGetNameActivity activity) {
            this.activity = activity;
        }

        /**
         * As an inner class, each listener is created from a host instance, as in new
         * DatePickerHost(activity).new DatePickListener(), and owner records that host.
         */
        public abstract class DatePickListener implements DateTimePickerDialog.OnDateSelectedListener {
            public DatePickerHost owner = DatePickerHost.this;
        }
    }

    @Override
    public void onPrepareCreate() {


    }

    @Override
    public void initAnylayerShow() {

    }

}
