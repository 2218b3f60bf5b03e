/*
 * Looks up the purchase screen's views once, by id, from a freshly inflated activity_purchase
 * layout, and keeps them as public fields along with the BillingViewModel the screen sets. inflate
 * is the only way to build one.
 */
package mt.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mt.proxy.R;
import mt.proxy.viewmodel.BillingViewModel;
import mt.proxy.widget.PurchaseButton;

/**
 * The binding of activity_purchase (written by hand: the data-binding processor does not run here).
 */
public class ActivityPurchaseBinding {

    /** A ViewStub that is looked up once; null after it was inflated. */
    public static class ViewStubProxy {
        private final ViewStub viewStub;

        ViewStubProxy(ViewStub viewStub) {
            this.viewStub = viewStub;
        }

        public ViewStub getViewStub() {
            return viewStub;
        }
    }

    private final View root;
    public final RecyclerView purchaseRecyclerview;
    public final ViewStubProxy purchaseDetailBottomViewstub;
    public final ViewStubProxy purchaseDetailViewstub;
    public final TextView adText1;
    public final TextView adText2;
    public final PurchaseButton purchaseButton;
    public final TextView privacyPolicy;
    public final TextView subPolicy;
    private BillingViewModel viewmodel;

    private ActivityPurchaseBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so any field may be null if the
        // layout and these ids disagree.
        purchaseRecyclerview = root.findViewById(R.id.purchase_recyclerview);
        // A view with this id that is not a ViewStub fails here with ClassCastException.
        purchaseDetailBottomViewstub = new ViewStubProxy((ViewStub) root.findViewById(R.id.purchase_detail_bottom_viewstub));
        purchaseDetailViewstub = new ViewStubProxy((ViewStub) root.findViewById(R.id.purchase_detail_viewstub));
        adText1 = root.findViewById(R.id.ad_text1);
        adText2 = root.findViewById(R.id.ad_text2);
        purchaseButton = root.findViewById(R.id.purchase_button);
        privacyPolicy = root.findViewById(R.id.privacy_policy);
        subPolicy = root.findViewById(R.id.sub_policy);
    }

    public static ActivityPurchaseBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root is returned unattached,
        // without layout params until the caller adds it.
        return new ActivityPurchaseBinding(inflater.inflate(R.layout.activity_purchase, null, false));
    }

    public View getRoot() {
        return root;
    }

    /**
     * Only stores the model; no view changes on this call.
     */
    public void setViewmodel(BillingViewModel viewmodel) {
        this.viewmodel = viewmodel;
    }

    public BillingViewModel getViewmodel() {
        return viewmodel;
    }
}
