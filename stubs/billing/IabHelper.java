// Stand-in for the store's in-app billing, which can't be had here. Every purchase answers
// unpaid; only a test's own call to answerPaid makes it answer paid.
package billing;

import android.app.Activity;

public class IabHelper {
    private boolean paid;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean paid, String sku);
    }

    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(paid, sku);
    }
}
