/*
 * Shows local media files in a grid with a slide-up folder panel, lets the user pick one or
 * several, can send a single picked image to a crop screen, and hands the result to the host
 * activity. newInstance puts the config in the arguments. onViewCreated reads it back, then looks
 * up views, builds both adapters and wires the click handlers. Once onPermissionGranted creates
 * the presenter, it loads folders and calls back into onFoldersLoaded, which fills the grid. Item
 * taps go through filters and a selection limit, then either deliverResult or startCrop. The crop
 * result comes back in onActivityResult under request code 88.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.adapter.FolderAdapter;
import com.dralavo.imageselector.adapter.OnItemClickListener;
import com.dralavo.imageselector.adapter.ResourceAdapter;
import com.dralavo.imageselector.file.ResourceFiles;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.loader.LocalResourceFolder;
import com.dralavo.imageselector.presenter.FolderPresenter;
import com.dralavo.imageselector.presenter.FolderView;
import com.dralavo.imageselector.util.ImageLoaderFactory;
import com.dralavo.imageselector.widget.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FolderView so the presenter can drive the loading indicator and push loaded folders
 * back through onFoldersLoaded.
 */
public class ImageSelectorFragment extends PermissionFragment implements FolderView {

    private TextView titleView;
    private TextView confirmView;
    private TextView currFolderView;
    private ImageView triangleView;
    private View folderBgView;
    private View bottomLayout;
    private View loadingView;
    private RecyclerView folderRecyclerView;
    private FrameLayout folderLayout;
    private ViewGroup actionBarLayout;

    /**
     * Target file of the pending crop; it is saved in onSaveInstanceState and restored in
     * onViewCreated, so onActivityResult can still read it after the fragment is recreated.
     */
    private File cropFile;

    private ResourceAdapter resourceAdapter;
    private FolderAdapter folderAdapter;
    private FolderPresenter presenter;
    /**
     * Taken from the config; null or empty means every item passes without any check.
     */
    private List<SelectableFilter> filters;

    /**
     * Null when the arguments lack "CONFIG"; onViewCreated then returns early, so the views and
     * adapters below are never set.
     */
    private ResourceConfig config;

    /**
     * 根据配置隐藏标题栏和底部栏
     */
    private void requestStoragePermission() {
        // Runs from initViews after actionBarLayout and bottomLayout are looked up; it only hides
        // views and never makes them visible again.
        if (!config.getShowCamera()) {
            actionBarLayout.setVisibility(View.GONE);
        }

        if (!config.getShowTimeline()) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the folder panel: the backdrop fades and the list slides down, and both animations
     * share one listener that sets folderLayout to GONE when they end.
     */
    private void showPermissionDeniedDialog() {

        // 文件夹依次隐藏
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once for each of the two animations; the second call finds the panel
                // already GONE.
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), ResourceIds.AnimIds.rs_alpha_out);
        alphaAnim.setAnimationListener(listener);
        folderBgView.startAnimation(alphaAnim);

        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), ResourceIds.AnimIds.rs_slide_out_to_bottom);
        slideAnim.setAnimationListener(listener);
        folderRecyclerView.startAnimation(slideAnim);
        triangleView.setImageResource(ResourceIds.DrawableIds.rs_ic_folder_handle_triangle_open);
    }

    /**
     * The panel stays VISIBLE while its closing animations play, so a tap during that time still
     * counts as showing.
     */
    private boolean isFolderShowing() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Passes the adapter's current selection to deliverResult, which clears the selection after
     * the host has been called.
     */
    private void confirmSelection() {
        ArrayList<LocalResource> selectedResources = resourceAdapter.getSelectedResources();
        deliverResult(selectedResources);
    }

    private void expandFolder() {
        // Made visible before the animations start so they have something to draw on.
        folderLayout.setVisibility(View.VISIBLE);

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), ResourceIds.AnimIds.rs_alpha_in);
        folderBgView.startAnimation(alphaAnim);

        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), ResourceIds.AnimIds.rs_slide_in_from_bottom);
        folderRecyclerView.startAnimation(slideAnim);
        triangleView.setImageResource(ResourceIds.DrawableIds.rs_ic_folder_handle_triangle_close);
    }

    /**
     * In multi-select mode the label shows the selected count against getColumnCount, which
     * onItemClick also uses as the selection cap; for example 2 selected with a cap of 9 formats
     * as 2 and 9, and the button is disabled at 0.
     */
    private void updateConfirmButton() {
        if (config.getMultiSelect()) {
            int selectCount = resourceAdapter.getSelectedResources().size();
            confirmView.setText(getString(ResourceIds.StringIds.rs_select_confirm_num, selectCount, config.getColumnCount()));
            confirmView.setEnabled(selectCount > 0);
            confirmView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            confirmView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Restarts loading only if onPermissionGranted has already created the presenter; before that,
     * and after onDestroy, it does nothing.
     */
    public void hasStoragePermission() {
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses config and resourceAdapter, which onViewCreated set up before this callback.
        updateConfirmButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code startCrop passes to the crop activity; the cropped file is
        // wrapped as a one-item result list.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            // 剪裁完成
            ArrayList<LocalResource> resources = new ArrayList<>();
            LocalResource resource = LocalResource.fromFile(cropFile);
            resources.add(resource);
            deliverResult(resources);
        }
    }

    public boolean onBackPressed() {
        // Consumes back only to close an open folder panel; false lets the host handle back as
        // usual.
        if (isFolderShowing()) {
            showPermissionDeniedDialog();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.rs_fragment_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view before destroying the presenter, then drops it so hasStoragePermission
        // becomes a no-op.
        if (presenter != null) {
            presenter.detachView();
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cropFile is restored before the config check, so it survives even when the config is
        // missing.
        if (savedInstanceState != null) {
            cropFile = (File) savedInstanceState.getSerializable("cropFile");
        }
        Bundle args = getArguments();
        config = args == null ? null : (ResourceConfig) args.getSerializable("CONFIG");
        // Without a config, only a toast is shown; no views are looked up and no listeners are
        // bound.
        if (config == null) {
            Toast.makeText(view.getContext(), "ResourceConfig " +
                    getString(ResourceIds.StringIds.rs_select_param_error), Toast.LENGTH_SHORT).show();
            return;
        }
        initViews(view);
        bindListeners(view);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cropFile", cropFile);
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    protected void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void bindListeners(View view) {
        view.findViewById(ResourceIds.Id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // The bottom bar toggles the folder panel open or closed.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderShowing()) {
                    showPermissionDeniedDialog();
                } else {
                    expandFolder();
                }
            }
        });

        // A tap on the panel container outside the list closes the panel.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionDeniedDialog();
            }
        });

        resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Out-of-range positions, such as a stale tap during a data change, are ignored.
                if (position >= 0 && position < resourceAdapter.getItemCount()) {
                    LocalResource resource = resourceAdapter.getItem(position);
                    ImageSelectorFragment.this.onItemClick(resource, position);
                }
            }
        });

        folderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a folder marks it selected, swaps the grid to its resources, updates the
                // label and closes the panel.
                if (position >= 0 && position < folderAdapter.getItemCount()) {
                    LocalResourceFolder selectedFolder = folderAdapter.getItem(position);
                    folderAdapter.setSelectedFolder(selectedFolder);
                    resourceAdapter.setResources(selectedFolder.getResources());
                    currFolderView.setText(selectedFolder.getName());
                    showPermissionDeniedDialog();
                }
            }
        });
    }

    /**
     * The order matters: the bars are hidden before the adapters are built, and the image loader
     * must exist before either adapter is created.
     */
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(ResourceIds.Id.title_tv);
        actionBarLayout = (ViewGroup) view.findViewById(ResourceIds.Id.actoinbar_layout);
        confirmView = (TextView) view.findViewById(ResourceIds.Id.confirm_tv);
        currFolderView = (TextView) view.findViewById(ResourceIds.Id.curr_folder_tv);
        triangleView = (ImageView) view.findViewById(ResourceIds.Id.triangle);
        folderBgView = view.findViewById(ResourceIds.Id.folder_bg_view);
        folderLayout = (FrameLayout) view.findViewById(ResourceIds.Id.folder_layout);
        bottomLayout = view.findViewById(ResourceIds.Id.bottom_layout);
        loadingView = view.findViewById(ResourceIds.Id.loading_pb);
        folderRecyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.folder_recycler_view);
        RecyclerView resourceRecyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.res_recycler_iew);

        requestStoragePermission();
        ImageLoader loader = ImageLoaderFactory.instantiate(config.getImageLoaderClass());
        // A null loader from the factory stops setup with a message naming the configured class.
        if (loader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoaderClass() +
                    ": make sure class name exists, is public, and has an" +
                    " empty constructor that is public");
        }
        filters = config.getSelectableFilters();
        // Pixel spacing is density * 3 rounded to nearest; for example density 2.0 gives (int) 6.5
        // = 6 px, and 1.5 gives 5 px.
        float density = getResources().getDisplayMetrics().density;
        // 文件列表适配器
        resourceAdapter = new ResourceAdapter(view.getContext(),
                loader,
                config.getResources(),
                filters,
                config.getMultiSelect());
        resourceAdapter.setRecyclerView(resourceRecyclerView);
        // 资源列表布局
        resourceRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), config.getPreviewCount()));
        // 3dp 间距
        resourceRecyclerView.addItemDecoration(new GridSpacingItemDecoration((int) (density * 3.0F + 0.5), 0));
        resourceRecyclerView.setAdapter(resourceAdapter);

        // 文件夹列表适配器
        folderAdapter = new FolderAdapter(view.getContext(), loader);
        // 文件夹列表布局
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), ResourceIds.DrawableIds.mp_folder_item_divider);
        if (drawable != null) {
            // A custom divider is stretched to the full screen width at 1 px high; if the drawable
            // is missing, the default divider stays.
            drawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            divider.setDrawable(drawable);
        }
        folderRecyclerView.addItemDecoration(divider);
        folderRecyclerView.setAdapter(folderAdapter);
    }

    @Override
    public boolean isDetached2() {
        return isDetached();
    }

    @Override
    void onPermissionGranted() {
        // The presenter is built only after permission is granted; attachView comes before
        // loadFolders so its callbacks reach this fragment.
        presenter = new FolderPresenter(getContext(),
                getLoaderManager(),
                ResourceFiles.toSelectionFlags(config.getThumbnailSize()),
                config.getDisplayFilters());
        presenter.attachView(this);
        presenter.loadFolders();
    }

    /**
     * Stores the config under "CONFIG", the same key onViewCreated reads.
     */
    static ImageSelectorFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ImageSelectorFragment fragment = new ImageSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showFolder(String folderName, List<LocalResource> resources) {
        // A null folder name shows as an empty label.
        currFolderView.setText(folderName == null ? "" : folderName);
        resourceAdapter.setResources(resources);
    }

    private void startCrop(@NonNull LocalResource resource) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        // Applies only without free crop and when both maxSelectable and minSize are positive.
        // Then maxSelectable and minSize become the aspect X and Y values.
        if (!config.getEnableCrop() && config.getMaxSelectable() > 0 && config.getMinSize() > 0) {
            cropOption.aspectX = config.getMaxSelectable();
            cropOption.aspectY = config.getMinSize();
        }
        // Output size and format go to the crop screen whether or not an aspect ratio was set
        // above.
        cropOption.outputWidth = config.getOutputWidth();
        cropOption.outputHeight = config.getOutputHeight();
        cropOption.outputFormat = ResourceFiles.toFileType(config.getSelectMode());

        // cropFile is assigned before the crop starts; onActivityResult reads it back when request
        // 88 returns RESULT_OK.
        cropFile = ResourceFiles.createOutputFile(titleView.getContext(), cropOption.outputFormat);
        Uri inputUri = Uri.fromFile(new File(resource.path));
        Uri outputUri = Uri.fromFile(cropFile);
        ResourceImageCropActivity.start(this, inputUri, outputUri, cropOption, 88);
    }

    /**
     * In multi-select mode, tapping a selected item deselects it with no filter or limit check; in
     * single-select mode, an item that passes the filters is selected and then either cropped or
     * delivered at once.
     */
    private void onItemClick(@NonNull LocalResource resource, int position) {
        if (config.getMultiSelect()) {
            if (resourceAdapter.isSelected(position)) {
                resourceAdapter.toggleSelection(resource);
            } else {
                // 检测过滤（是否允许选取）
                if (filters != null && filters.size() > 0) {
                    // Filters run in order, and the first one that rejects the item ends the tap
                    // with no selection change.
                    for (SelectableFilter filter : filters) {
                        if (!filter.validate(titleView.getContext(),
                                resourceAdapter.getSelectedResources(),
                                resource)) {
                            // 不符合过滤要求
                            return;
                        }
                    }
                }
                // Cap check; with getColumnCount 9 and 9 already selected, a toast shows and the
                // item is not added.
                if (resourceAdapter.getSelectedResources().size() >= config.getColumnCount()) {
                    showToast(getString(ResourceIds.StringIds.rs_select_max_select_num, config.getColumnCount()));
                    return;
                }
                resourceAdapter.toggleSelection(resource);
            }
            updateConfirmButton();
        } else {
            // 检测过滤（是否允许选取）
            if (filters != null && filters.size() > 0) {
                for (SelectableFilter filter : filters) {
                    if (!filter.validate(titleView.getContext(),
                            resourceAdapter.getSelectedResources(),
                            resource)) {
                        // 不符合过滤要求
                        return;
                    }
                }
            }
            // The item is selected first, so a non-crop path delivers a list that includes it.
            resourceAdapter.toggleSelection(resource);
            if (needsCrop(resource)) {
                // 图片是否需要剪裁
                startCrop(resource);
            } else {
                confirmSelection();
            }
        }
    }

    /**
     * Only resources of type 1 are cropped, and only when free crop is enabled, both aspect values
     * are positive, or both output sizes are positive; for example, crop off, aspect values 0,
     * width 300 and height 0 gives false.
     */
    private boolean needsCrop(LocalResource resource) {
        if (resource.type != 1) {
            return false;
        }
        return config.getEnableCrop()
                || (config.getMaxSelectable() > 0 && config.getMinSize() > 0)
                || (config.getOutputWidth() > 0 && config.getOutputHeight() > 0);
    }

    private void deliverResult(@NonNull ArrayList<LocalResource> resources) {
        FragmentActivity activity = getActivity();
        // If the fragment is detached, the result is dropped and the selection is kept.
        if (activity == null) {
            return;
        }
        // The host activity must implement OnResourcesSelectedListener; otherwise this throws a
        // RuntimeException that names the activity.
        if (!(activity instanceof OnResourcesSelectedListener)) {
            throw new RuntimeException(activity.toString()
                    + " must implements "
                    + OnResourcesSelectedListener.class.toString());
        }

        OnResourcesSelectedListener listener = (OnResourcesSelectedListener) activity;
        listener.onResourcesSelected(resources);
        // The selection is cleared only after the listener returns.
        resourceAdapter.getSelectedResources().clear();
    }

    @Override
    public void onFoldersLoaded(List<LocalResourceFolder> folders) {
        // A folder chosen earlier is kept across reloads; otherwise the first loaded folder is
        // used, and with no folders the grid is emptied.
        LocalResourceFolder curr = folderAdapter.getSelectedFolder();
        if (curr == null && folders != null && folders.size() > 0) {
            curr = folders.get(0);
        }

        if (curr == null) {
            showFolder("", new ArrayList<LocalResource>());
        } else {
            showFolder(curr.getName(), curr.getResources());
        }

        // The folder list is set last, with curr marked as the selected entry.
        folderAdapter.setFolders(folders, curr);
    }
}
