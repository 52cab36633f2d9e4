package c.mpayments.android.response.model;

import c.mpayments.android.model.InstructionInfoDTO;

/**
 * Answer of the unsubscribe request. It carries the same fields as a checkout answer (status,
 * flow, shortcode, message, transaction id), which the SMS and status steps then use.
 */
public class UnsubscribeResultDTO extends InstructionInfoDTO {

	private static final long serialVersionUID = 6417296526208455131L;
}
