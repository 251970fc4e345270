/*
 * Dialog that lets the user pick a grade and then a subject, with button grids built at runtime
 * from SystemConfig.GRADES_Video and SUBJECTS_Video. newInstance puts the path and starting
 * indices into the arguments and keeps the listener in a static field. onCreate reads the
 * arguments back, turning -1 into 0. onCreateView inflates the layout, then initDatas loads
 * colours, sizes and drawables before initViews builds the grade grid. Choosing a grade rebuilds
 * the subject grid and resets the subject to 0. Confirm passes both indices to the listener,
 * Cancel dismisses, and onDestroy notifies the listener and then clears it.
 */
package com.ixbevan.workdog.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixbevan.workdogvideo.R;
import com.software.malataedu.homeworkdog.config.SystemConfig;

public class SelectSubjectForVideoFragment extends DialogFragment {


    /**
     * Argument keys shared by newInstance, which writes the Bundle, and onCreate, which reads it
     * back.
     */
    private static final String PATH = "path";
    private static final String GRADE_INDEX = "gradeIndex";
    private static final String SUBJECT_INDEX = "subjectIndex";
    private String mPath;

    private TableLayout gradeTableLayout;
    private TableLayout subjectTableLayout;
    private Button[] gradeBtnArray;
    private Button[] subjectBtnArray;

    /**
     * Buttons per row in both grids; a button at index i goes in row i / 4. Example: 9 grades give
     * ceil(9 / 4) = 3 rows, and the last row holds one button.
     */
    private static final int TABLE_COLUMN_COUNT = 4;

    /**
     * Already in pixels because getDimension converts it, so it is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    private float contentTextSize;

    private int contentTextColor;

    private int contentSelectedTextColor;

    private int contentBackNormalColor;

    private int contentBackSelectedColor;

    private int paddingDimen;

    /**
     * Half of this value is used as the top margin and half as the bottom margin of every grade
     * and subject button.
     */
    private int marginDimen;

    private Context mContext;

    /**
     * Display density from DisplayMetrics; initDatas multiplies the spacing dimensions by it.
     */
    private float mDensity;

    /**
     * Background of an unselected button.
     */
    private Drawable mBtnNormalDrawable;

    /**
     * Background that marks the selected grade or subject, not a touch state.
     */
    private Drawable mBtnPressedDrawable;

    /**
     * Selected position in GRADES_Video; it is also the row index used in SUBJECTS_Video, so it
     * must stay within both arrays.
     */
    private int currentGradeIndex = 0;

    /**
     * Selected position within the current grade's subject array; it is reset to 0 whenever the
     * subject grid is rebuilt over existing rows.
     */
    private int currentSubjectIndex = 0;

    private Button mBtnCancel = null;

    private Button mBtnConfirm = null;

    /**
     * Static and set only in newInstance, so the most recent call's listener serves every
     * instance. onDestroy clears it, so a dialog the system restores has none.
     */
    private static SelectSubjectListener mSelectSubjectListener = null;

    /**
     * Shared by Cancel and Confirm, which it tells apart by view id. Confirm only reports the
     * indices and does not dismiss the dialog.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int iId = view.getId();

            if (R.id.btn_subject_cancel_id == iId) {
                dismiss();
            } else if (R.id.btn_subject_confirm_id == iId) {
                /* 将科目和年级的索引返回，调用者去获取*/
                if (mSelectSubjectListener != null) {
                    mSelectSubjectListener.onSelectSubject(currentGradeIndex, currentSubjectIndex);
                }
            }
        }

    };

    public static SelectSubjectForVideoFragment newInstance(String path, int gradeIndex, int subjectIndex,
                                                   SelectSubjectListener listener) {
        // The Bundle lets the system recreate the fragment with the same path and indices. Passing
        // -1 for either index selects the first entry.
        SelectSubjectForVideoFragment fragment = new SelectSubjectForVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        bundle.putInt(GRADE_INDEX, gradeIndex);
        bundle.putInt(SUBJECT_INDEX, subjectIndex);
        mSelectSubjectListener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment is built through newInstance; otherwise
        // getArguments() returns null and this line throws.
        mPath = getArguments().getString(PATH);
        currentGradeIndex = getArguments().getInt(GRADE_INDEX);
        currentSubjectIndex = getArguments().getInt(SUBJECT_INDEX);
        // -1 means no earlier choice. Mapping it to 0 gives initViews and refreshGradeSubject a
        // real array slot to highlight.
        if (currentGradeIndex == -1) {
            currentGradeIndex = 0;
        }
        if (currentSubjectIndex == -1) {
            currentSubjectIndex = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_select_videosubject_dialog, container, false);

        gradeTableLayout = (TableLayout) view.findViewById(R.id.tablelayout_grade);
        subjectTableLayout = (TableLayout) view.findViewById(R.id.tablelayout_subject);

        mBtnCancel = (Button) view.findViewById(R.id.btn_subject_cancel_id);
        mBtnCancel.setOnClickListener(mButtonClickListener);

        mBtnConfirm = (Button) view.findViewById(R.id.btn_subject_confirm_id);
        mBtnConfirm.setOnClickListener(mButtonClickListener);

        // initDatas must run first: initViews reads mContext, the colours and the drawables it
        // sets, and would fail on nulls otherwise.
        initDatas();
        initViews();
        return view;
    }

    private void initDatas() {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        mContext = getActivity();
        mDensity = getDensity(mContext);

        // getDimension already returns pixels, and that value is then multiplied by density.
        // Example: a value of 8 at density 2 gives 16.
        paddingDimen = (int) (mContext.getResources().getDimension(R.dimen.dimen_small) * mDensity);
        marginDimen = (int) (mContext.getResources().getDimension(R.dimen.dimen_small) * mDensity);
        contentTextColor = mContext.getResources().getColor(
                R.color.select_subject_dialog_content_textColor_normal);
        contentSelectedTextColor = mContext.getResources().getColor(
                R.color.select_subject_dialog_content_textColor_selected);
        contentBackNormalColor = mContext.getResources().getColor(
                R.color.select_subject_dialog_content_bg_noraml);
        contentBackSelectedColor = mContext.getResources().getColor(
                R.color.select_subject_dialog_content_bg_selected);
        contentTextSize = mContext.getResources().getDimension(
                R.dimen.select_subject_dialog_content_textSize);

        mBtnPressedDrawable = mContext.getResources().getDrawable(R.drawable.img_com_btn_back_normal);
        mBtnNormalDrawable = mContext.getResources().getDrawable(R.drawable.img_com_btn_back_white);
    }

    private void initViews() {
        // Creates ceil(count / 4) empty rows first, so each button can go straight into row i / 4
        // in index order. Example with 6 grades: 2 rows, with buttons 0 to 3 in row 0 and buttons
        // 4 and 5 in row 1.
        int gradeCount = SystemConfig.GRADES_Video.length;
        // Dividing by a float makes ceil round a partial row up; integer division would drop the
        // last short row and leave row i / 4 out of range.
        int gradeRowCount = (int) Math.ceil(gradeCount / (TABLE_COLUMN_COUNT * 1f));
        TableRow[] gradeTableRow = new TableRow[gradeRowCount];
        gradeBtnArray = new Button[gradeCount];

        for (int i = 0; i < gradeRowCount; i++) {
            gradeTableRow[i] = new TableRow(mContext);
            gradeTableLayout.addView(gradeTableRow[i]);
        }

        for (int i = 0; i < gradeCount; i++) {
            int gradeRowIndex = i / TABLE_COLUMN_COUNT;
            gradeBtnArray[i] = new Button(mContext);
            gradeBtnArray[i].setBackgroundDrawable(mBtnNormalDrawable);
            gradeBtnArray[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            gradeBtnArray[i].setTextColor(contentTextColor);
            gradeBtnArray[i].setText(SystemConfig.GRADES_Video[i]);

            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, marginDimen / 2, 0, marginDimen / 2);
            gradeBtnArray[i].setLayoutParams(layoutParams);
            gradeTableRow[gradeRowIndex].addView(gradeBtnArray[i]);
            // The tag holds the index, so the one shared grade listener can tell which button was
            // tapped.
            gradeBtnArray[i].setTag(i);
            gradeBtnArray[i].setOnClickListener(gradeClickListener);
        }

        // Highlights the starting grade and builds its subject grid. currentGradeIndex must be a
        // valid slot in gradeBtnArray.
        gradeBtnArray[currentGradeIndex].setBackgroundDrawable(mBtnPressedDrawable);
        gradeBtnArray[currentGradeIndex].setTextColor(contentSelectedTextColor);
        // The subject table is empty on this first call, so refreshGradeSubject keeps the subject
        // index that came from the arguments.
        refreshGradeSubject(currentGradeIndex);
    }

    private float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }


    /**
     * Tapping the grade that is already selected does nothing, so the subject choice is kept.
     * Tapping another grade moves the highlight and rebuilds the subject grid, which resets the
     * subject to 0.
     */
    private View.OnClickListener gradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (index != currentGradeIndex) {
                gradeBtnArray[currentGradeIndex].setBackgroundDrawable(mBtnNormalDrawable);
                gradeBtnArray[currentGradeIndex].setTextColor(contentTextColor);
                currentGradeIndex = index;
                gradeBtnArray[currentGradeIndex].setBackgroundDrawable(mBtnPressedDrawable);
                gradeBtnArray[currentGradeIndex].setTextColor(contentSelectedTextColor);
                refreshGradeSubject(index);
            }
        }
    };

    private void refreshGradeSubject(int gradeIndex) {
        // The table has rows only on a grade change. The first build skips this, so the subject
        // index from the arguments survives for the initially selected grade.
        if (subjectTableLayout != null && subjectTableLayout.getChildCount() != 0) {
            currentSubjectIndex = 0;
            subjectTableLayout.removeAllViews();
        }

        // SUBJECTS_Video is indexed by grade, so each grade can offer a different number of
        // subjects. gradeIndex must be a valid row of it.
        int subjectCount = SystemConfig.SUBJECTS_Video[gradeIndex].length;
        int subjectRowCount = (int) Math.ceil(subjectCount / (TABLE_COLUMN_COUNT * 1f));
        TableRow[] subjectTableRow = new TableRow[subjectRowCount];
        // A new array replaces the previous grade's buttons, which were removed from the layout
        // above.
        subjectBtnArray = new Button[subjectCount];

        for (int i = 0; i < subjectRowCount; i++) {
            subjectTableRow[i] = new TableRow(mContext);
            subjectTableLayout.addView(subjectTableRow[i]);
        }

        for (int i = 0; i < subjectCount; i++) {
            int subjectRowIndex = i / TABLE_COLUMN_COUNT;
            subjectBtnArray[i] = new Button(mContext);
            subjectBtnArray[i].setBackgroundDrawable(mBtnNormalDrawable);
            subjectBtnArray[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            subjectBtnArray[i].setTextColor(contentTextColor);
            subjectBtnArray[i].setText(SystemConfig.SUBJECTS_Video[gradeIndex][i]);

            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, marginDimen / 2, 0, marginDimen / 2);
            subjectBtnArray[i].setLayoutParams(layoutParams);

            subjectTableRow[subjectRowIndex].addView(subjectBtnArray[i]);
            subjectBtnArray[i].setTag(i);
            subjectBtnArray[i].setOnClickListener(subjectClickListener);
        }

        // The highlighted slot must exist in the new array. After onCreate's mapping and the reset
        // above, currentSubjectIndex is not -1 when this runs.
        if (currentSubjectIndex != -1) {
            subjectBtnArray[currentSubjectIndex].setBackgroundDrawable(mBtnPressedDrawable);
            subjectBtnArray[currentSubjectIndex].setTextColor(contentSelectedTextColor);
        }
    }

    /**
     * Unlike the grade listener, this one has no same-index check: tapping the selected subject
     * clears its highlight and immediately sets it again.
     */
    private View.OnClickListener subjectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (currentSubjectIndex != -1) {
                subjectBtnArray[currentSubjectIndex].setBackgroundDrawable(mBtnNormalDrawable);
                subjectBtnArray[currentSubjectIndex].setTextColor(contentTextColor);
            }
            // The tag set in refreshGradeSubject gives this button's position in the current
            // subject array.
            int index = (Integer) v.getTag();
            currentSubjectIndex = index;
            subjectBtnArray[currentSubjectIndex].setBackgroundDrawable(mBtnPressedDrawable);
            subjectBtnArray[currentSubjectIndex].setTextColor(contentSelectedTextColor);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectSubjectListener != null) {
            mSelectSubjectListener.onDialogDissmiss();
            mSelectSubjectListener = null;
        }
    }

    /**
     * This class calls onSelectSubject(int, int) when Confirm is tapped and onDialogDissmiss from
     * onDestroy.
     */
    public interface SelectSubjectListener {

        public void onSelectSubject(int gradeIndex, int subjectIndex);

        public void onSelectSubject(boolean isRecommendation, boolean changeGrade, int subjectIndex, int gradeIndex);

        public void onDialogDissmiss();
    }
}
