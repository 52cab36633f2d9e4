/*
 * Handles the result of fetching the product list and picks the package to buy. When the request
 * has neither a price nor a package index (both -1), the user chooses from a product dialog.
 * Otherwise the progress dialog is shown and the package is taken from the index, or looked up by
 * price through DensityUtil.findPackageIndex when the index is out of range. A resolved package
 * leads to a test payment or the real instruction request. An unresolved one stops pending
 * operations and shows a failure message. Errors map the purchase-info status to a specific
 * fetch-failure text.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.operation.impl.TestPaymentOperation;
import c.mpayments.android.operation2.GetPurchaseInstructionOperation;
import c.mpayments.android.operation2.ShowProductsOperation;
import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class GetProductsOperationListener implements OperationCallback {

	final PurchaseService flow;

	GetProductsOperationListener(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
    public void onSuccess() {
		// select product
        Logger.log("Get products operation COMPLETED.");
        // price is a boxed Double; -1.0 together with a packageIndex of -1 marks a request that
        // named no product.
        Double price = flow.flow.getRequest().getPrice();
        int packageIndex = flow.flow.getRequest().getPackageIndex();
        // Double.compare gives an exact match on the -1.0 sentinel. Example: price 0.99 with index
        // -1 skips the product dialog and goes on to the price lookup below.
        if (Double.compare(price, -1.0d) == 0
                && packageIndex == -1) {
            // show a dialog with available products
			ShowProductsOperation productsOperation = new ShowProductsOperation(
					flow.purchaseFailedCallback, flow.flow);
			flow.currentOperation = productsOperation;
			productsOperation.run();
        } else {
            String showProgress = ResourceUtils.getString(flow.activityRef.get(),
                    "processing_please_wait")
                    + "\n"
                    + ResourceUtils.getString(flow.activityRef.get(), "processing1");
			// The cancel listener, message and finished flag (a rotation shows the dialog again) are
			// all set before the dialog shows, so a back press during the purchase reaches the flow.
			flow.flow.getDialog().setOnCancelListener(flow.cancelListener);
			flow.flow.setProgressMessage(showProgress);
			flow.flow.setFinished(true);
			// show pending dialog for purchase
			flow.flow.getDialog().show();

            // The size of the packages list sets the valid index range, 0 to size - 1.
            int packagesNumber = flow.flow.getPurchaseInfo().getPackages()
                    .size();
            // Example: with 3 packages, index 5 or -1 is out of range, so the package is looked up
            // by price; index 1 is in range, so it is used as given and price is ignored.
            if (packageIndex < 0 || packageIndex >= packagesNumber) {
                packageIndex = DensityUtil.findPackageIndex(price,
						flow.flow.getPurchaseInfo());
            }
            // A negative index after the lookup means no package matched, which leads to the
            // failure path.
            if (packageIndex < 0) {
                // destroy all intermediate transaction dialogs
                if (flow.currentOperation != null
                        || flow.additionalOperation != null) {
					// Teardown runs only when at least one operation is recorded: the dialog is
					// dismissed first, then each non-null operation is stopped on its own.
					flow.flow.dismissDialog();
                    if (flow.currentOperation != null) {
                        Logger.log("Destroying current operation: "
                                + flow.currentOperation.getClass()
                                        .getSimpleName());
						flow.currentOperation.stop();
                    }
                    if (flow.additionalOperation != null) {
                        Logger.log("Destroying additional operation: "
                                + flow.additionalOperation.getClass()
                                        .getSimpleName());
						flow.additionalOperation.stop();
                    }
                }
                // Issue with finding appropriate package
                ShowMessageOperation messageOperation = new ShowMessageOperation(
						flow.intervalsCallback, flow.flow);
				messageOperation
                        .setTitle(ResourceUtils.getString(flow.activityRef.get(),
                                "purchase_unsuccessfull"));
				messageOperation
                        .setMessage(ResourceUtils.getString(flow.activityRef.get(),
                                "please_try_again")
                                + "\n"
                                + ResourceUtils.getString(
                                        flow.activityRef.get(),
                                        "nothing_charged_note"));
				// Stored as currentOperation before run(), as on every other path in this
				// listener.
				flow.currentOperation = messageOperation;
				messageOperation.run();
            } else {
				// set package chosen and call Get Payment Instructions
				flow.flow.setSelectedIndex(packageIndex);
                Logger.log("Product chosen and payment confirmed.");
                BaseOperation operation;
				// Test mode swaps the instruction request for a TestPaymentOperation whose
				// listener is productCallback instead of purchaseCanceledCallback, the same choice
				// ProductChosenState.onSuccess makes.
				if (flow.flow.getRequest().isTestModeEnabled()) {
					operation = new TestPaymentOperation(flow.productCallback,
							flow.flow);
					flow.currentOperation = operation;
					operation.run();
				} else {
					operation = new GetPurchaseInstructionOperation(
							flow.purchaseCanceledCallback, flow.flow);
					flow.currentOperation = operation;
					operation.run();
				}
			}
		}
	}

	@Override
	public void onError() {
		Logger.log("Get products operation FAILED.");
		String purchaseFailMsg = ResourceUtils.getString(flow.activityRef.get(),
                "purchase_unsuccessfull");
		String fetchingFailMsg = ResourceUtils.getString(flow.activityRef.get(),
                "fetching_fail_generic");
		// With no purchase info, or with a status matching none of the four codes, the generic
		// fetch-failure text is kept.
		if (flow.flow.getPurchaseInfo() != null) {
			if (flow.flow.getPurchaseInfo().getStatus().equals(
					StatusCodes.UNSUPPORTED_MNO)) {
                fetchingFailMsg = ResourceUtils.getString(
                        flow.activityRef.get(), "fetching_fail_unsupported_mno");
			} else if (flow.flow.getPurchaseInfo().getStatus().equals(
					StatusCodes.UNSUPPORTED_COUNTRY)) {
                fetchingFailMsg = ResourceUtils.getString(
                        flow.activityRef.get(),
                        "fetching_fail_unsupported_country");
			} else if (flow.flow.getPurchaseInfo().getStatus().equals(
					StatusCodes.UNEXISTING_SERVICE)) {
                fetchingFailMsg = ResourceUtils.getString(
                        flow.activityRef.get(),
                        "fetching_fail_unexisting_service");
			} else if (flow.flow.getPurchaseInfo().getStatus().equals(
					StatusCodes.DISABLED_SERVICE)) {
                fetchingFailMsg = ResourceUtils.getString(
                        flow.activityRef.get(), "fetching_fail_disabled_service");
			}
		}
		// Failure messages report to intervalsCallback, while the cancel message below reports to
		// instructionsCallback.
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.intervalsCallback, flow.flow);
		messageOperation.setTitle(purchaseFailMsg);
		messageOperation.setMessage(fetchingFailMsg);
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("Get products operation CANCELED.");
		// Shows a canceled message ending with the nothing-charged note.
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.instructionsCallback, flow.flow);
		messageOperation.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                "purchase_canceled"));
		messageOperation.setMessage(ResourceUtils.getString(
                flow.activityRef.get(), "purchase_has_been_canceled")
                + "\n" + ResourceUtils.getString(flow.activityRef.get(),
                        "nothing_charged_note"));
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

}
