/*
 * Draws a Chinese name one character at a time, with each character's pinyin reading in a smaller,
 * translucent paint. setEntries fills the text, readings and elements from surname and given-name
 * entries. onDraw picks font sizes and per-character center positions from the character count
 * (one to five; any other count draws nothing) and the layout type, then draws the pairs.
 * onMeasure sizes the view from its width and type. The view shares SYTextView's static typeface,
 * setting it to the default bold face when it is still null.
 */
package com.raldator.getname.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.bazi.NameGroup;
import app.bazi.NameInfo;

import java.util.ArrayList;
import java.util.List;

public class PWHTextView extends View {

    /**
     * Recomputed on every onDraw as the view size minus padding on each axis.
     */
    public int contentWidth, contentHeight;

    /**
     * 3: 文字竖直排列；其他值: 文字水平排列
     */
    public int type = 0;
    /**
     * Three characters long, matching the three placeholder readings and elements that onDraw adds
     * while the lists are empty.
     */
    public String text = "顾梓桓";

    //由 setEntries 填充的拼音与五行
    public List<String> readings = new ArrayList<>();
    public List<String> elements = new ArrayList<>();


    public PWHTextView(Context context) {
        super(context);
    }

    public PWHTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PWHTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Surname entries come first, then the given name's entries. The readings and elements lists are
     * index-aligned with the characters of text, so each surname is expected to be a single
     * character; otherwise the length check in onDraw fails.
     */
    public void setEntries(List<NameInfo> nameInfos, NameGroup nameGroup) {
        // Resetting all three first means a repeated call replaces the name rather than appending
        // to it. No redraw is requested here, so the new name shows on the next invalidate or
        // setType.
        text = "";
        readings.clear();
        elements.clear();
        for (int i = 0; i < nameInfos.size(); i++) {
            text += nameInfos.get(i).character;
            readings.add(nameInfos.get(i).pinyin);
            elements.add(nameInfos.get(i).element);
        }
        for (int i = 0; i < nameGroup.infos.size(); i++) {
            text += nameGroup.infos.get(i).character;
            readings.add(nameGroup.infos.get(i).pinyin);
            elements.add(nameGroup.infos.get(i).element);
        }


    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int wordSize; //文字大小
        int readingSize; //拼音大小

        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();


        // Holds one center coordinate per character: x in the horizontal layouts, y in the
        // vertical one. Its size of five matches the largest count the switches accept.
        int[] wordYCenterPadding = new int[5]; //每个字的中心位置

        // Vertical column example with contentWidth 500 and contentHeight 600, five characters:
        // wordSize 100, centers 50, 175, 300, 425, 550, so the middle three sit halfway between
        // their neighbours.
        if (type == 3) {
            switch (text.length()) {
                case 1:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentHeight / 2;
                    break;
                case 2:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentHeight / 3;
                    wordYCenterPadding[1] = contentHeight * 2 / 3;
                    break;
                case 3:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = wordSize;
                    wordYCenterPadding[1] = contentHeight / 2;
                    wordYCenterPadding[2] = contentHeight - wordSize;
                    break;
                case 4:
                    readingSize = contentWidth / 20;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentHeight / 8;
                    wordYCenterPadding[1] = contentHeight * 3 / 8;
                    wordYCenterPadding[2] = contentHeight * 5 / 8;
                    wordYCenterPadding[3] = contentHeight * 7 / 8;
                    break;
                case 5:
                    readingSize = contentWidth / 22;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = wordSize / 2;
                    wordYCenterPadding[2] = contentHeight / 2;
                    wordYCenterPadding[1] = (wordYCenterPadding[0] + wordYCenterPadding[2]) / 2;
                    wordYCenterPadding[4] = contentHeight - wordYCenterPadding[0];
                    wordYCenterPadding[3] = (wordYCenterPadding[4] + wordYCenterPadding[2]) / 2;
                    break;
                default:
                    return;
            }

        } else {
            // Horizontal example with contentWidth 500 and three characters: wordSize 100,
            // readingSize 31, centers 50, 250 and 450, so the outer characters sit half a word
            // from each edge.
            switch (text.length()) {
                case 1:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentWidth / 2;
                    break;
                case 2:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentWidth / 3;
                    wordYCenterPadding[1] = contentWidth * 2 / 3;
                    break;
                case 3:
                    readingSize = contentWidth / 16;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = wordSize / 2;
                    wordYCenterPadding[1] = contentWidth / 2;
                    wordYCenterPadding[2] = contentWidth - wordYCenterPadding[0];
                    break;
                case 4:
                    readingSize = contentWidth / 20;
                    wordSize = contentWidth / 5;
                    wordYCenterPadding[0] = contentWidth / 8;
                    wordYCenterPadding[1] = contentWidth * 3 / 8;
                    wordYCenterPadding[2] = contentWidth * 5 / 8;
                    wordYCenterPadding[3] = contentWidth * 7 / 8;
                    break;
                case 5:
                    readingSize = contentWidth / 22;
                    wordSize = contentWidth / 7;
                    wordYCenterPadding[0] = wordSize / 2;
                    wordYCenterPadding[2] = contentWidth / 2;
                    wordYCenterPadding[1] = (wordYCenterPadding[0] + wordYCenterPadding[2]) / 2;
                    wordYCenterPadding[4] = contentWidth - wordYCenterPadding[0];
                    wordYCenterPadding[3] = (wordYCenterPadding[4] + wordYCenterPadding[2]) / 2;
                    break;
                default:
                    return;
            }
        }

        // The baseline sits two fifths of a word below the vertical middle, which roughly centers
        // the glyph. It is computed from the full size, so the shrink below changes the glyph size
        // but not the baseline.
        int wordY = contentHeight / 2 + wordSize * 2 / 5;

        Paint wordPaint = new Paint();
        wordPaint.setColor(0xFF56280D);

        // 非聚焦且非 type 1 时缩小文字
        if (!isFocusable() && type != 1) {
            // Example: a wordSize of 100 becomes 66 through integer division.
            wordSize = wordSize * 2 / 3;
        }
        wordPaint.setTextSize(wordSize);
        wordPaint.setAntiAlias(true);
        // Only sets the shared typeface when nothing else has, so any face already assigned to
        // SYTextView.typeface is kept.
        if (SYTextView.typeface == null)
            SYTextView.typeface = Typeface.DEFAULT_BOLD;
        wordPaint.setTypeface(SYTextView.typeface);


        Paint readingPaint = new Paint();
        // The 0x66 alpha byte makes the pinyin translucent, unlike the opaque character color.
        readingPaint.setColor(0x66B5543B);
        readingPaint.setTextSize(readingSize);
        readingPaint.setAntiAlias(true);


        Paint radicalPaint = new Paint();
        radicalPaint.setColor(0xFFDBA241);
        radicalPaint.setTextSize(readingSize);
        radicalPaint.setAntiAlias(true);
        if (SYTextView.typeface == null)
            SYTextView.typeface = Typeface.DEFAULT_BOLD;
        radicalPaint.setTypeface(SYTextView.typeface);

        // When the lists don't match the text length, nothing is drawn. While they are still
        // empty, three fixed entries are appended and a redraw is requested: they fit the
        // three-character default text, so the initial state draws on the next pass.
        if (!(readings.size() == text.length() && elements.size() == text.length())) {
            if (readings.isEmpty() && elements.isEmpty()) {
                readings.add("gù");
                readings.add("zǐ");
                readings.add("huán");

                elements.add("木");
                elements.add("木");
                elements.add("木");
                invalidate();
            }
            return;
        }


        for (int i = 0; i < text.length(); i++) {
            // A focusable view and every type but 3 use the horizontal layout with pinyin above
            // each character.
            if (isFocusable() && type != 1) {

                String reading = readings.get(i);
                // The reading is shifted left by a quarter of readingSize per letter to roughly
                // center it. With readingSize 31, "huán" moves 31 pixels left of its center.
                int xPos = wordYCenterPadding[i] - readings.get(i).length() * readingSize / 4;
                canvas.drawText(reading, getPaddingLeft() + xPos, readingSize + getPaddingTop(), readingPaint);

                String word = text.substring(i, i + 1);
                // Shifting by half a word size puts the square character's middle on its center
                // coordinate.
                xPos = wordYCenterPadding[i] - wordSize / 2;
                canvas.drawText(word, getPaddingLeft() + xPos, wordY, wordPaint);


            } else {
                if(type!=3){
                    String reading = readings.get(i);
                    int xPos = wordYCenterPadding[i] - readings.get(i).length() * readingSize / 4;
                    canvas.drawText(reading, getPaddingLeft() + xPos, readingSize + getPaddingTop(), readingPaint);

                    String word = text.substring(i, i + 1);
                    xPos = wordYCenterPadding[i] - wordSize / 2;
                    canvas.drawText(word, getPaddingLeft() + xPos, wordY, wordPaint);
                }else if(type==3){

                    String reading = readings.get(i);
                    int xPos = contentWidth/2 - readings.get(i).length() * readingSize / 4;
                    canvas.drawText(reading, xPos + getPaddingLeft(), wordYCenterPadding[i] - readings.get(i).length() * readingSize / 4 + getPaddingTop(), readingPaint);

                    String word = text.substring(i, i + 1);
                    xPos = contentWidth/2 - wordSize / 2;
                    canvas.drawText(word, xPos + getPaddingLeft(), wordYCenterPadding[i] + wordSize + getPaddingTop() , wordPaint);

                }

            }
        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever the superclass measures is replaced by the setMeasuredDimension call below, so
        // only the width spec's size matters here.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example with width 500: the vertical layout is 600 tall, and every other type is 250
        // tall.
        int height = type == 3 ? (int) (width * 1.2) : width / 2;
        setMeasuredDimension(width, height);
    }


    /**
     * Stores the type and requests a redraw, so onDraw picks the matching size and position tables
     * on the next pass.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
