/*
 * Shows the details of one generated name, whose NameGroup and character list arrive as
 * Serializable extras. initBaseView builds a tone string from those characters. For each character
 * in the group it adds meaning, phrase and structure lines as new TextViews into three containers,
 * plus one tone sentence in a fourth. A scroll listener swaps between the top layout and a compact
 * head bar once the page passes 105 dp, and headShown records which one is showing. The two
 * PWHTextViews render the same characters and group.
 */
package com.raldator.getname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.raldator.getname.view.PWHTextView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.bazi.BaziTables;
import app.bazi.NameGroup;
import app.bazi.NameInfo;
import app.bazi.StringUtils;
import app.bazi.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GetNameDetailActivity extends BFYBaseActivity {
    public ImageView backButton;
    public TextView itemText;
    public PWHTextView nameText, secondNameText;
    public TextView scoreText;

    public ConstraintLayout headLayout;
    public ConstraintLayout topLayout;

    /**
     * These are the entries from the "fns" extra. Only their characters and tones feed fullName
     * and the tone string.
     */
    public List<NameInfo> characters;
    public NameGroup nameGroup;

    // 存储头部区域显隐状态
    public boolean headShown = false;

    /**
     * The containers receive, in field order: meanings, structures, the tone sentence and phrases.
     */
    public LinearLayout jxContainer;
    public LinearLayout zxContainer;
    public LinearLayout ylContainer;
    public LinearLayout cymjContainer;

    public NestedScrollView mainScrollView;

    /**
     * These are parallel lists with one entry per element of nameGroup.infos, so index i in each
     * belongs to the i-th character.
     */
    public List<String> firstTexts = new ArrayList<>();
    public List<String> secondTexts = new ArrayList<>();
    public List<String> thirdTexts = new ArrayList<>();

    /**
     * This is built as the characters followed by "_" and the group name, and the underscore is
     * stripped again for display.
     */
    public String fullName = "";

    public GetNameDetailActivity() {
        PreferenceUtil.getBoolean("pro", false);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_detail_gx_name;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ViewUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        mainScrollView = findViewById(R.id.scroll_main);
        topLayout = findViewById(R.id.rl_top);
        headLayout = findViewById(R.id.rl_head);
        jxContainer = findViewById(R.id.ll_mzjx);
        zxContainer = findViewById(R.id.ll_mzzx);
        ylContainer = findViewById(R.id.ll_mzyl);
        cymjContainer = findViewById(R.id.ll_cymj);
        // 获取itemText，使添加的文字沿用它的字体颜色，而不使用setText默认的黑色字体
        itemText = findViewById(R.id.tv_item);
        nameText = findViewById(R.id.pwhtv_name);
        secondNameText = findViewById(R.id.pwhtv_name2);
        scoreText = findViewById(R.id.tv_jixiong);

        backButton = findViewById(R.id.iv_detail_back);

        // 滚动超过顶部区域后切换标题栏
        mainScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 105 dp is converted to pixels for the current density, so the switch point is
                // the same physical distance on any screen.
                if (scrollY > ViewUtils.dpToPx(getResources(), 105)) {
                    // headShown makes each branch change visibility once per crossing instead of
                    // on every scroll event.
                    if (!headShown) {
                        headLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        headShown = true;
                    }
                } else {
                    if (headShown) {
                        headLayout.setVisibility(View.INVISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        headShown = false;
                    }
                }
            }
        });
        ViewUtils.addTouchScaleEffect(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        nameGroup = (NameGroup) intent.getSerializableExtra("mz");
        // The casts require the extras to hold a NameGroup under "mz" and a List of NameInfo under
        // "fns".
        characters = (List<NameInfo>) intent.getSerializableExtra("fns");

        // 生成声调串
        String tone_str = "";
        for (NameInfo c : characters) {
            fullName += c.character;
            // Each character's getTone value indexes BaziTables.tones, so it must stay within that
            // array's bounds.
            tone_str = StringUtils.appendBoth(StringUtils.startBuilder(tone_str), BaziTables.tones[c.getTone()], "、");
        }
        fullName = fullName + "_" + nameGroup.name;

        // Without nameGroup.infos, no detail lines or tone sentence are added and the containers
        // keep only what the layout defines.
        if (null != nameGroup && null != characters && null != nameGroup.infos) {

            nameText.setEntries(characters, nameGroup);
            secondNameText.setEntries(characters, nameGroup);


            // The text shown is the score joined with "分" by concatValue.
            int score = nameGroup.score;
            // 生成分数
            String score_str = "";
            if (score > 80) {
                score_str = StringUtils.concatValue(score, "分");
            } else if (score > 75) {
                score_str = StringUtils.concatValue(score, "分");
            } else if (score > 70) {
                score_str = StringUtils.concatValue(score, "分");
            } else if (score >= 65) {
                score_str = StringUtils.concatValue(score, "分");
            } else {
                score_str = StringUtils.concatValue(score, "分");
            }
            scoreText.setText(score_str);

            // 生成文字
            String toneText = fullName.replace("_","") + "声调为" + tone_str;

            // One LayoutParams object, taken from the template itemText, is shared by every
            // generated TextView, so they all get its margins and size.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemText.getLayoutParams();

            for (int i = 0; i < nameGroup.infos.size(); i++) {
                NameInfo c = nameGroup.infos.get(i);

                // Each line is "【character】 " followed by the field, and Html.fromHtml later
                // parses it, so markup inside the text renders as formatting. For the structure
                // line's second form, structure "左右结构", radical "木" and 8 strokes give
                // "【character】 左右结构,部首“木”,笔画8画".
                firstTexts.add(StringUtils.startBuilder("【").append(c.character).append("】 ").append(c.meaning).toString());
                secondTexts.add(StringUtils.startBuilder("【").append(c.character).append("】 ").append(c.phrase).toString());
                // Entries whose structure begins with "笔画" already carry the stroke text, so only
                // the radical is prefixed. Other entries get the radical and the strokes appended.
                thirdTexts.add(StringUtils.startBuilder("【").append(c.character).append("】 ").append(
                        c.structure.startsWith("笔画")
                                ? StringUtils.startBuilder("部首“").append(c.getRadical()).append("”,").append(c.structure).toString()
                                : c.structure + ",部首“" + c.getRadical() + "”,笔画" + c.strokes + "画"
                ).toString());

                // The tones of nameGroup.infos are appended after those of the fns entries, using
                // the same separator.
                toneText = StringUtils.appendBoth(new StringBuilder().append(toneText), BaziTables.tones[c.getTone()], "、");

                TextView meaningText = new TextView(this);
                TextView phraseText = new TextView(this);
                TextView structureText = new TextView(this);

                meaningText.setLayoutParams(params);
                meaningText.setTextSize(13);
                meaningText.setTextColor(itemText.getTextColors());

                phraseText.setLayoutParams(params);
                phraseText.setTextSize(13);
                phraseText.setTextColor(itemText.getTextColors());


                structureText.setLayoutParams(params);
                structureText.setTextSize(13);
                structureText.setTextColor(itemText.getTextColors());

                // The i-th entries of the three lists go into the meaning, phrase and structure
                // containers in step.
                meaningText.setText(Html.fromHtml(firstTexts.get(i)));
                jxContainer.addView(meaningText);

                phraseText.setText(Html.fromHtml(secondTexts.get(i)));
                cymjContainer.addView(phraseText);

                structureText.setText(Html.fromHtml(thirdTexts.get(i)));
                zxContainer.addView(structureText);
            }
            // This drops the final "、" left by appendBoth and assumes at least one tone was
            // appended. An empty string would throw here.
            toneText = toneText.substring(0, toneText.length() - 1) + "，声律优美，朗朗上口。";

            // The tone sentence becomes a single line in ylContainer, styled like the template.
            TextView ylTxt = new TextView(this);
            ylTxt.setLayoutParams(params);
            ylTxt.setTextSize(13);
            ylTxt.setTextColor(itemText.getTextColors());
            ylTxt.setText(toneText);
            ylContainer.addView(ylTxt);

        }

    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPause() {
        // Both lifecycle overrides only call through to the base activity.
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
