/*
 * Lists tutorial entries from TutorialUtils in a vertical list and opens VideoPlayActivity for the
 * tapped entry. initView builds the list and adapter, and bindEvent then attaches the click
 * listener to that adapter, so initView must run first.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lxd.cybfdtgfrauyt.R;
import com.brarefen.common.base.BaseFragment;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.base.BaseRecylerAdapter;
import com.brarefen.common.widget.view.ItemDecorationPading;
import com.fenvidor.excel.common.TutorialUtils;
import com.fenvidor.excel.databinding.FraMainTwoBinding;
import com.fenvidor.excel.entitys.JiaoChengModel;
import com.fenvidor.excel.ui.adapter.CourseVideoAdapter;
import com.fenvidor.excel.ui.mime.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程界面
 */
public class TwoMainFragment extends BaseFragment<FraMainTwoBinding, BasePresenter> {
    private List<JiaoChengModel> list;
    private CourseVideoAdapter adapter;
    public static TwoMainFragment newInstance() {
        return new TwoMainFragment();
    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        // The fragment's own list is handed to the adapter, so a click position indexes the same
        // data that is shown.
        list.addAll(TutorialUtils.getTutorialList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CourseVideoAdapter(mContext, list,R.layout.item_course_video);
        binding.recycler.setLayoutManager(layoutManager);
        binding.recycler.addItemDecoration(new ItemDecorationPading(5));
        binding.recycler.setAdapter(adapter);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_two;
    }

    @Override
    public void onClickCallback(View v) {
    }

    @Override
    public void bindEvent() {
        adapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // The position from the click indexes list directly, and only the entry's pid is
                // passed on.
                showKeCheng(list.get(position).pid);
            }
        });
    }

    private void showKeCheng(String pid) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        // The video screen receives the entry's pid under "pid" and always starts at position 0.
        intent.putExtra("pid", pid);
        intent.putExtra("position", 0);
        startActivity(intent);
    }
}
