// Stand-in for the sign-in module's login screen: its button (id android.R.id.button1) signs in a
// local user with a new random token, which the office server stand-in accepts, then closes.
package com.viterbibi.module_user.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

import java.util.UUID;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("登录");
        button.setOnClickListener(v -> {
            UserInfoUtils.getInstance().setUserInfoEntity(new UserInfoEntity(UUID.randomUUID().toString()));
            finish();
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
    }
}
