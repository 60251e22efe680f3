package com.prisario.music.activity.video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ScreenUtils;
import app.media.PlayerSettings;

import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;

/**
 * operationType 1 verifies the stored answer; any other value takes the set path on submit. Only 0
 * and 2 also preset the question field.
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton; //提交按钮
    private EditText questionEdit;//问题
    private EditText answerEdit;//答案
    private int operationType;//操作类型
    private PopupWindow questionPopup;
    private boolean fromSetting;//是否从设置进入
    private ArrayAdapter<String> questionAdapter;
    private int themeColor;
    private LinearLayout confirmLayout;

    /**
     * The last array entry acts as the "custom" item, because onItemClick treats the last position
     * that way. A saved question with no exact, case-sensitive preset match goes just before it.
     * For example, [A, B, Custom] plus a saved Q gives [A, B, Q, Custom]. An empty array would
     * make the insert index -1.
     */
    private List<String> getQuestionList() {
        String[] strings = getResources().getStringArray(R.array.secrecy_question_array); //获取找回问题  预设问题数组
        List<String> list = new ArrayList<>(Arrays.asList(strings));  //把静态问题数组 由list模板集合存储
        String securityQuestion = PlayerSettings.getInstance().getSecurityQuestion(); //获取用户上次安全问题
        if (TextUtils.isEmpty(securityQuestion)) { //如果无上次提交的安全问题
            return list;//直接返回预设问题列表
        }
        boolean has = false; //上次的自定义问题是否在预设问题列表里
        for (String question : strings) { //遍历预设问题列表
            if (question.equals(securityQuestion)) { //如果包含上次提交的问题
                has = true; //记录
                break;
            }
        }
        if (!has) {//如果不存在上次提交的问题
            list.add(strings.length - 1, securityQuestion); //上次的问题插入到  倒数第二个 位置
        }
        return list;//返回存储了 预设问题 和上次问题 的列表
    }

    private void showQuestionPopup() {
        KeyboardUtil.hideKeyboard(questionEdit, this); //关闭输入框的虚拟键盘
        // Popup and adapter are built once and reused. The question list reflects the saved
        // question as it was at the first open.
        if (questionPopup == null) {
            ListView listview = new ListView(getApplicationContext()); //初始化 视图

            questionAdapter = new ArrayAdapter<>(this, R.layout.video_item_safe_security_question, getQuestionList()); //生成 文字数组适配器
            listview.setAdapter(questionAdapter);
            listview.setDividerHeight(0);

            // Width is the edit box's measured width at the first open. -2 is WRAP_CONTENT.
            // Focusable, so the popup takes touches and Back.
            questionPopup = new PopupWindow(listview, questionEdit.getMeasuredWidth(), -2, true); //模态宽度 设定在 输入框的测量宽度
            questionPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff)); //颜色为白色
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() { //Popup关闭时恢复透明度
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { //对ListView的子项目设点击监听器
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionPopup.dismiss(); //关闭本弹出视图
                    if (position != questionAdapter.getCount() - 1) { //如果点击项不是自定义按钮
                        questionEdit.setText(questionAdapter.getItem(position)); //设定输入框 为点击的模板问题
                    } else { //点击项为自定义按钮
                        questionEdit.setText(""); //设定 输入框文字为 ""
                        questionEdit.requestFocus(); //请求本输入框的焦点
                        KeyboardUtil.showKeyboard(questionEdit, QuestionActivity.this); //展示输入框的虚拟键盘
                    }
                }
            });
        }
        setWindowAlpha(0.8f); //创建好Popup 再设定 透明度到0.8
        questionPopup.showAsDropDown(questionEdit); //显示视图
    }

    /**
     * Both inputs are trimmed, so whitespace-only input counts as empty. Verify mode ignores the
     * question field and needs an exact, case-sensitive match with the stored answer. Set mode
     * overwrites the stored pair and clears the skip flag. Both successful paths return RESULT_OK.
     */
    public void submitAnswer() {
        String question = questionEdit.getText().toString().trim();  //问题输入框的内容
        String answer = answerEdit.getText().toString().trim();  //答案输入框的内容
        if (operationType == 1) { //验证已设定的答案
            String setAnswer = PlayerSettings.getInstance().getSecurityAnswer(); //得到用户以前设定好的答案
            if (TextUtils.isEmpty(answer)) { //如果答案输入框为空
                ToastUtil.show(this, R.string.input_error); //弹出输入错误提示
                return;
            }
            if (!answer.equals(setAnswer)) { //如果答框的字符串和获得的答案 不相等
                ToastUtil.show(this, R.string.secrecy_failed); //弹出密保问题回答错误提示
                return;
            }
        } else { //如果operationType != 1
            if (TextUtils.isEmpty(question)) { //如果问题框为空
                ToastUtil.show(this, R.string.input_error); //弹出消息框：输入错误
                return;
            }
            if (TextUtils.isEmpty(answer)) { //如果答案框为空
                ToastUtil.show(this, R.string.input_error); //弹出消息框：输入错误
                return;
            }

            ToastUtil.show(this, R.string.secrecy_successed); //弹出设定成功提示
            PlayerSettings.getInstance().setSecurityQuestion(question); //保存用户设定的安全问题
            PlayerSettings.getInstance().setSecurityAnswer(answer); //保存用户设定的安全问题答案
            PlayerSettings.getInstance().setQuestionSkip(false); //设定跳过问题回答环节为否
        }
        setResult(RESULT_OK); //设定结果为ok
        AndroidUtil.end(this); //关闭本活动
    }

    /**
     * Dims the whole activity window (0.0–1.0) while the popup is open.
     */
    public void setWindowAlpha(float alpha) { //设置透明度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); //从窗口取参数给local变量
        params.alpha = alpha; //设定透明度0.0~1.0
        window.setAttributes(params); //把参数设回窗口，调整透明度
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity has finished above, so the result set below does not reach the caller,
        // which gets RESULT_CANCELED: Back never passes the forgotten-password question.
        if (!fromSetting) {
            setResult(RESULT_OK);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secrecy_more: //如果点击的id为更多
                showQuestionPopup(); //打开问题列表 视图
                break;
            case R.id.secrecy_button: //如果id为提交答案
                submitAnswer();
                break;
            case R.id.skip: //如果id为跳过
                // Stored question and answer become empty strings. getQuestionList then returns
                // only the presets.
                PlayerSettings.getInstance().setQuestionSkip(true); //设定跳过答题为跳
                PlayerSettings.getInstance().setSecurityQuestion(""); //设定安全问题为空
                PlayerSettings.getInstance().setSecurityAnswer(""); //设定安全问题答案为空
                setResult(RESULT_OK); //设定结果为成功
                AndroidUtil.end(this); //关闭本活动
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls don't stack items. The skip item appears only while skip
        // is unset and hasFullAccountInfo is false.
        menu.clear();
        if (!PlayerSettings.getInstance().isQuestionSkip() && !ShareUtils.hasFullAccountInfo()) {
            getMenuInflater().inflate(R.menu.skip_question_menu, menu);
            View view = menu.findItem(R.id.menu_skip).getActionView();
            ThemeManager.getInstance().applyTheme(view);
            view.findViewById(R.id.skip).setOnClickListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {
        CustomToolbarLayout layout = findViewById(R.id.custom_toolbar_layout);
        layout.setup(this, getString(R.string.secrecy_setting), R.drawable.vector_menu_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.end(QuestionActivity.this);
                    }
                });
        // A missing key means 0, which is a set-mode value.
        operationType = getIntent().getIntExtra("key_operation_type", 0); //从意图取类型键，没有则用0
        fromSetting = getIntent().getBooleanExtra("key_is_from_setting", false);
        themeColor = ThemeManager.getInstance().getTheme().getAccentColor();
        submitButton = findViewById(R.id.secrecy_button);
        confirmLayout = findViewById(R.id.layout_confirm);

        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Stroke width and corner radius are in pixels: 2 px and 5 px.
        drawable.setStroke(2, themeColor);
        drawable.setCornerRadius(5);
        drawable.setColor(Color.TRANSPARENT);
        confirmLayout.setBackgroundDrawable(drawable);
        submitButton.setTextColor(themeColor);
        submitButton.setOnClickListener(this);

        TextView noteMessage = findViewById(R.id.secrecy_text);
        questionEdit = findViewById(R.id.secrecy_eridtext_01);
        answerEdit = findViewById(R.id.secrecy_eridtext_02);
        FrameLayout more = findViewById(R.id.secrecy_more); //打开问题列表的按钮
        more.setOnClickListener(this);
        if (operationType == 1) { //如果是验证已设定的安全问题
            // Verify mode fixes the question to the stored one and removes the popup button.
            questionEdit.setText(PlayerSettings.getInstance().getSecurityQuestion()); //得到保存的安全问题
            questionEdit.setEnabled(false); //设定安全问题词组编辑框为全部无效
            questionEdit.setFocusable(false); //设定安全问题编辑框为 不可选择
            more.setVisibility(View.GONE); //隐藏更多按钮
            layout.setTitle(getString(R.string.verify_secrecy_setting));
        } else if (operationType == 0 || operationType == 2) { //如果操作类别为0或2
            questionEdit.setText(R.string.secrecy_0);//设定密保问题的文字
            questionEdit.clearFocus();//清除问题编辑框的焦点
            answerEdit.requestFocus();//请求答案编辑框的焦点
        }
    }

    @Override
    protected int getLayoutId() {
        // Tablets in landscape use a separate layout, which must define every view id that
        // initView looks up.
        int ori = getResources().getConfiguration().orientation;
        boolean isLand = ori == Configuration.ORIENTATION_LANDSCAPE;
        if (ScreenUtils.isTablet(this) && isLand) {
            return R.layout.video_activity_safe_security_question_chorm_book;
        }
        return R.layout.video_activity_safe_security_question;
    }

}
