/*
 * Shows templates in a two-column grid under a row of tabs, one tab for each kind. When the view
 * is created it fetches all kinds, rebuilds the tabs from them in the same order, and loads the
 * first kind's templates. Selecting a tab later loads that kind's templates, finding the kind by
 * the tab's position in kinds. Responses can arrive out of order, so selectedKindId records the
 * last requested kind and older answers are ignored. Tapping a template opens it through
 * FileNavigator with its id and stored file.
 */
package com.dradara.excel_lib_rary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.adapter.TemplateAdapter;
import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.callback.ResultCallback;
import com.dradara.excel_lib_rary.navigation.FileNavigator;
import com.dradara.excel_lib_rary.network.WpsRemoteService;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    RecyclerView recyclerView;
    TemplateAdapter adapter;
    /**
     * Kept in the same order as the tabs, so a tab's position is also the index of its kind in
     * this list.
     */
    List<Kind> kinds = new ArrayList<>();
    /** The kind whose templates were asked for last: the selected tab's. */
    private String selectedKindId;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wps_fragment_template_list,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab);
        recyclerView = view.findViewById(R.id.rv_list);
        tabLayout.addOnTabSelectedListener(this);
        initRv();
        getAllKind();
    }

    private void initRv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
         adapter = new TemplateAdapter(R.layout.wps_item_template);
         recyclerView.setAdapter(adapter);

         // The id and the stored file path both come from the item's nested module model. They are
         // passed to FileNavigator with the fragment's context.
         adapter.setOnItemClickListener((adapter1, view, position) -> {
            String id = adapter.getItem(position).getFilemodulemodel().getId().toString();
            String ossFile = adapter.getItem(position).getFilemodulemodel().getOss_file();
            FileNavigator.openTemplate(getContext(),id,ossFile);
        });

    }

    /**
     * Setting selectedKindId before the request is what makes the check in onSuccess work. If the
     * user moves from kind "3" to kind "5" and the answer for "3" arrives last, "3" no longer
     * equals "5" and that answer is discarded.
     */
    private void getTemplate(String tabId) {
        selectedKindId = tabId;
        WpsRemoteService.getTemplates(tabId, new ResultCallback<List<Template.SonFilesBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Template.SonFilesBean> result) {
                // Each response replaces the grid contents for the selected kind; a late answer
                // for a kind whose tab is no longer selected is dropped.
                if (!tabId.equals(selectedKindId)) return;
                adapter.setNewInstance(result);
            }

            @Override
            public void onError(String message) {
                // Once the fragment has left its screen there is nothing to tell.
                if (getContext() == null) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAllKind() {
        WpsRemoteService.getAllKinds(new ResultCallback<List<Kind>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Kind> result) {
                // kinds is refilled before the tabs are cleared and rebuilt, so the two stay
                // matched index for index.
                kinds.clear();
                kinds.addAll(result);
                tabLayout.removeAllTabs();
                for (Kind kind :
                       result ) {
                    TabLayout.Tab tab = tabLayout.newTab().setText(kind.getName());
                    tabLayout.addTab(tab);
                }

                // With no kinds there are no tabs and no template request, so the grid stays
                // empty.
                if (!kinds.isEmpty()) {
                    getTemplate(kinds.get(0).getId().toString());
                }
            }

            @Override
            public void onError(String message) {
                // Once the fragment has left its screen there is nothing to tell.
                if (getContext() == null) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            // Returns early if a tab is selected before kinds is filled. Any other failure, such
            // as a position beyond the end of kinds, is printed and ignored.
            if (kinds.size() == 0) return;
            getTemplate(kinds.get(tab.getPosition()).getId().toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Selecting the tab that is already selected does not fetch its templates again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
