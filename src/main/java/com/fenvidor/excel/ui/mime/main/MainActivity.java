/*
 * Hosts three tabs in a ViewPager2: the documents fragment, the course fragment and the library's
 * TemplateListFragment, labelled from TITLES by position. It also has buttons for cloud files,
 * search and templates. Each resume copies the signed-in user's token into the library's shared
 * session, so later library requests carry it. Search and templates open with the excel type's
 * enum name as their "type" extra, and reOne lets other code reload the documents tab.
 */
package com.fenvidor.excel.ui.mime.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarefen.common.base.BaseActivity;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.baseUi.baseAdapter.ViewPager2Adapter;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.ui.FileListActivity;
import com.dradara.excel_lib_rary.ui.TemplateListFragment;
import com.fenvidor.excel.databinding.ActivityMainBinding;
import com.fenvidor.excel.ui.mime.main.fra.ThreeMainFragment;
import com.fenvidor.excel.ui.mime.main.fra.TwoMainFragment;
import com.fenvidor.excel.ui.mime.search.NewSearchActivity;
import com.fenvidor.excel.ui.mime.template.TemplateActivity;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lxd.cybfdtgfrauyt.R;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

/**
 * 首页：我的文档、课程、在线模板
 */
public class MainActivity extends BaseActivity<ActivityMainBinding, BasePresenter> {
    /**
     * Titles are matched to tabs by index, so their order must follow the addFragment order in
     * initView.
     */
    private static final String[] TITLES = {"文档", "课程", "模板"};
    private ThreeMainFragment threeMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_main);
    }

    /** The sign-in screen returns here: hand the user's token to the library (云文档, the 模板 tab). */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // When no user is signed in, the session keeps whatever token it already had; nothing
        // clears it here.
        if (userInfoEntity != null) {
            WpsClient.getConfig().setToken(userInfoEntity.getToken());
        }
    }

    @Override
    public void initView() {
        ViewPager2Adapter adapter = new ViewPager2Adapter(this);
        // The documents fragment is kept in a field so reOne can reach it later.
        adapter.addFragment(threeMainFragment = ThreeMainFragment.newInstance());
        adapter.addFragment(TwoMainFragment.newInstance());
        adapter.addFragment(new TemplateListFragment());
        binding.viewpager.setAdapter(adapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewpager, (tab, position) -> tab.setText(TITLES[position])).attach();
    }

    @Override
    public void bindEvent() {
        binding.btnCloud.setOnClickListener(this);
        binding.btnSearch.setOnClickListener(this);
        binding.btnTemplate.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View v) {
        if (v.getId() == R.id.btn_cloud) {
            FileListActivity.showFile(this);
        } else if (v.getId() == R.id.btn_search) {
            // Enum name() gives the declared constant name, so the receiver gets the string
            // "excel".
            startActivity(new Intent(this, NewSearchActivity.class).putExtra("type", WpsFileModel.WpsFileType.excel.name()));
        } else if (v.getId() == R.id.btn_template) {
            startActivity(new Intent(this, TemplateActivity.class).putExtra("type", WpsFileModel.WpsFileType.excel.name()));
        }
    }

    /** 文档有变化，重新加载 */
    public void reOne() {
        // This must run after initView, or the field is still null.
        threeMainFragment.loadWpsFile();
    }
}
