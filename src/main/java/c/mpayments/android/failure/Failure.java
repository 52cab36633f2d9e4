package c.mpayments.android.failure;

import android.content.Intent;

/**
 * A device condition that must hold before a payment starts (SIM, airplane mode, network,
 * MCC/MNC). hasProblem is true when the condition is not met; title and description explain it,
 * and a non-null fix intent gets a fix button with the given text.
 */
public interface Failure {

	boolean hasProblem();

	String getTitle();

	String getDescription();

	String getFixButtonText();

	Intent getFixIntent();
}
