/*
 * Lets the user search for a city by name with the Google Places SDK and hands the chosen Place to
 * the host activity. Typing enables the Go button. Go or the editor action calls searchPlaces,
 * which requests autocomplete predictions restricted to cities in the device's country and shows
 * them through PlaceAdapter. statusView serves as the list's empty view for the loading, empty and
 * error states. Tapping a row calls fetchPlaceDetails, which fetches the id, name, coordinates and
 * address and passes the Place to OnPlaceSelectedListener. onAttach requires the activity to
 * implement that interface, and initView must call ensurePlacesInitialized before any Places
 * client is created.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.widget.toast.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacePickerFragment extends BaseFragment {
  TextView mTvGo;
  EditText mEtInput;
  RecyclerView mRecyclerView;

  /**
   * Scoped to this fragment. Its Application object is reused as the context for clients,
   * resources and inflation.
   */
  PlacesInitViewModel viewModel;
  Context context;
  /**
   * Adapter empty view. searchPlaces sets it to status 1 when a search starts, to 0 when the
   * search succeeds or completes without an ApiException, and to 2 after setting the error text.
   */
  MultiStatusView statusView;
  PlaceAdapter adapter;

  @Override
  protected int getRootLayoutId() {
    return R.layout.fragment_place_picker;
  }

  @Override
  protected void initListener() {
    // Searches whatever the field holds when Go is tapped.
    mTvGo.setOnClickListener(v -> searchPlaces(mEtInput.getText().toString()));
    mEtInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Keeps Go enabled only while the field has at least one character.
        mTvGo.setEnabled(editable.toString().length() > 0);
      }
    });
    mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Searches only on non-empty text. Returning false for empty text leaves the editor action
        // unconsumed.
        String text = mEtInput.getText().toString();
        if (text.length() > 0) {
          searchPlaces(text);
          return true;
        }
        return false;
      }
    });
    // idx points into the adapter's current data, which is the last prediction list set by
    // searchPlaces.
    adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, idx) -> {
      AutocompletePrediction prediction = (AutocompletePrediction) baseQuickAdapter.getData().get(idx);
      fetchPlaceDetails(prediction.getPlaceId());
    });
  }

  private void fetchPlaceDetails(String placeId) {
    // The success, failure and cancel listeners below each hide this again.
    showLoadingView();
    PlacesClient placesClient = Places.createClient(context);
    List<Place.Field> placeFields = new ArrayList<>();
    placeFields.add(Place.Field.ID);
    placeFields.add(Place.Field.NAME);
    placeFields.add(Place.Field.LAT_LNG);
    placeFields.add(Place.Field.ADDRESS);
    FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, placeFields);

    placesClient.fetchPlace(request)
      .addOnSuccessListener(response -> {
        hideLoadingView();
        Place place = response.getPlace();
        // Checked again at delivery time. If the activity is gone or no longer a listener, the
        // fetched place is dropped.
        if (getActivity() instanceof OnPlaceSelectedListener) {
          ((OnPlaceSelectedListener)getActivity()).onPlaceSelected(place);
        }
      })
      .addOnFailureListener(e -> {
        hideLoadingView();
        // Only an ApiException produces a toast with its status code. Any other failure just hides
        // the loading view.
        if (e instanceof ApiException) {
          ApiException apiException = (ApiException) e;
          ToastUtil2.showLong(context.getString(R.string.common_get_result_failed_with_reason, apiException.getStatusCode()));
        }
      })
      .addOnCanceledListener(this::hideLoadingView);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // Initialization has to come first, because searchPlaces and fetchPlaceDetails both call
    // Places.createClient.
    viewModel = ViewModelProviders.of(this).get(PlacesInitViewModel.class);
    viewModel.ensurePlacesInitialized();
    context = viewModel.getApplication();

    // The empty, loading and error content sits 50 dp from the top. At a density of 3.0 that is
    // 150 px.
    final float density = getResources().getDisplayMetrics().density;
    // Inflated without a parent, because the adapter attaches it as its empty view.
    statusView = (MultiStatusView) LayoutInflater.from(context).inflate(R.layout.layout_multi_status_view, null);
    statusView.setEmptyText(R.string.place_picker_no_results_found);
    statusView.setEmptyGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, density * 50);
    statusView.setLoadingGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, density * 50);
    statusView.setErrorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, density * 50);

    adapter = new PlaceAdapter();
    adapter.setEmptyView(statusView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

    // 添加分割线
    DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.bg_recycler_view_divider));
    mRecyclerView.addItemDecoration(itemDecoration);

    mRecyclerView.setAdapter(adapter);
    // Hidden until the first search, so the empty view is not visible before any query.
    mRecyclerView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws during attach if the host activity does not implement OnPlaceSelectedListener.
    if (!(getActivity() instanceof OnPlaceSelectedListener)) {
      throw new RuntimeException(context.getClass().getName()
          + " 必须实现" + OnPlaceSelectedListener.class.getName() + "接口");
    }
  }

  public void searchPlaces(String query) {
    mRecyclerView.setVisibility(View.VISIBLE);
    // Puts the empty view into status 1 while the request runs. The list shows this only while the
    // adapter has no data.
    statusView.setStatus(1);
    // Hides the soft keyboard so the results are not covered.
    KeyboardUtil.hideSoftInput(context, mEtInput);

    // Create a new Places client instance.
    PlacesClient placesClient = Places.createClient(context);

    // Create a new token for the autocomplete session.
    AutocompleteSessionToken newSessionToken = AutocompleteSessionToken.newInstance();

    // Use the builder to create a FindAutocompletePredictionsRequest.
    FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
      .setCountry(Locale.getDefault().getCountry())
      .setTypeFilter(TypeFilter.CITIES)
      .setSessionToken(newSessionToken)
      .setQuery(query)
      .build();

    placesClient.findAutocompletePredictions(request)
      .addOnSuccessListener(response -> {
        // Replaces the previous predictions completely.
        adapter.setNewData(response.getAutocompletePredictions());
        statusView.setStatus(0);
      })
      .addOnFailureListener(e -> {
        if (e instanceof ApiException) {
          ApiException apiException = (ApiException) e;
          statusView.setErrorText(context.getString(R.string.common_get_result_failed_with_reason, apiException.getStatusCode()));
          statusView.setStatus(2);
        }
      })
      .addOnCompleteListener(task -> {
        // Runs after success or failure. It resets the status to 0 unless the failure was an
        // ApiException, which leaves the error status in place.
        if (!(task.getException() instanceof ApiException)) {
          statusView.setStatus(0);
        }
      });
  }

  public interface OnPlaceSelectedListener {
    void onPlaceSelected(Place place);
  }

  /**
   * Binds each prediction to two rows of text. Passing null as the style returns the text without
   * match highlighting.
   */
  private class PlaceAdapter
    extends BaseQuickAdapter<AutocompletePrediction, BaseViewHolder> {

    PlaceAdapter() {
      super(R.layout.item_place_picker);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutocompletePrediction item) {
      helper.setText(R.id.tv_title, item.getPrimaryText(null));
      helper.setText(R.id.tv_detail, item.getSecondaryText(null));
    }
  }
}
