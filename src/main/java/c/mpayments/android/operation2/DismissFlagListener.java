/*
 * On cancel it only resets the listDialogShown flag on the given ShowProductsOperation and does
 * not touch the dialog itself.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

class DismissFlagListener implements DialogInterface.OnCancelListener {

	final ShowProductsOperation showProductsOperation;
	
	DismissFlagListener(ShowProductsOperation showProductsOperation) {
		this.showProductsOperation = showProductsOperation;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		showProductsOperation.listDialogShown = false;
	}

	
}
