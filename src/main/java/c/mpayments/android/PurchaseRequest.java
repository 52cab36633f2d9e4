package c.mpayments.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class which keeps needed data. 
 *  
 */
public class PurchaseRequest implements Parcelable {

	private String titleString;
	private String itemName;
	private String apiKey;
	private String clientId;
	private Double price;
	private Integer packageIndex;
	private String languageCode;
	private static boolean testModeEnabled = false;
	private static String info = null;


	/**
     *  Standard Parcelable method implementation.
     */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
     *  Standard Parcelable method implementation.
     */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(titleString);
		dest.writeString(itemName);
		dest.writeString(apiKey);
		dest.writeString(clientId);
		dest.writeDouble(price);
		dest.writeInt(packageIndex);
		dest.writeString(languageCode);
	}

	/**
     *  Standard Parcelable method implementation.
     */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PurchaseRequest createFromParcel(Parcel source) {
			return new PurchaseRequest(source);
		}

		@Override
		public PurchaseRequest[] newArray(int size) {
			return new PurchaseRequest[size];
		}
	};

	/**
     *  Standard Parcelable method needed to reconstruct object.
     *  @param source parcel containing data
     */
	private PurchaseRequest(final Parcel source) {
		titleString = source.readString();
		itemName = source.readString();
		apiKey = source.readString();
		clientId = source.readString();
		price = source.readDouble();
		packageIndex = source.readInt();
		languageCode = source.readString();
	}

	/**
     *  Creates an object with the apiKey, the window title and the item name.
     *  @param apiKey app key
     *  @param titleString title of the window in which the purchase shows
     *  @param itemName the product title/name
     */
	public PurchaseRequest(final String apiKey, final String titleString, final String itemName) {
		this.titleString = titleString;
		this.itemName = itemName;
		this.apiKey = apiKey;
		this.clientId = null;
		this.price = -1.0;
		this.packageIndex = -1;
		this.languageCode = null;
	}
	/**
     *  Object constructor that needs only the apiKey.
     *  @param apiKey app key
     */
	public PurchaseRequest(final String apiKey) {
		this.titleString = null;
		this.itemName = null;
		this.apiKey = apiKey;
		this.clientId = null;
		this.price = -1.0;
		this.packageIndex = -1;
		this.languageCode = null;
	}
	/**
     *  This constructor will create an object with apiKey and price.
     *  @param apiKey app key
     *  @param price product price
     */
	public PurchaseRequest(final String apiKey, final Double price) {
		this.titleString = null;
		this.itemName = null;
		this.apiKey = apiKey;
		this.clientId = null;
		this.price = price;
		this.packageIndex = -1;
		this.languageCode = null;
	}
	/**
     *  This constructor will create an object with apiKey and package index.
     *  @param apiKey app key
     *  @param packageIndex index of product selected
     */
	public PurchaseRequest(final String apiKey, final int packageIndex) {
		this.titleString = null;
		this.itemName = null;
		this.apiKey = apiKey;
		this.clientId = null;
		this.price = -1.0;
		this.packageIndex = packageIndex;
		this.languageCode = null;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getClientId() {
		return clientId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public Integer getPackageIndex() {
		return packageIndex;
	}

	public Double getPrice() {
		return price;
	}

	public String getTitleString() {
		return titleString;
	}
 	public void setApiKey(final String apiKey) {
		this.apiKey = apiKey;
	}
 	/**
     *  This method will be used for setting the user clientID.
     *  @param clientId id of the user
     */
	public void setClientId(final String clientId) {
		this.clientId = clientId;
	}
	/**
     *  Sets the external information shared by all purchase requests.
     *  @param info object information
     */
	public void setInfo(String info) {
		PurchaseRequest.info = info;
	}
/**
     *  This method sets the itemName. 
     *  @param itemName the product title/name
     */
	public void setItemName(final String itemName) {
		this.itemName = itemName;
	}
	/**
     *  Sets the language code, for example 'en'.
     * @param languageCode the code of the language
     */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setPackageIndex(Integer packageIndex) {
		this.packageIndex = packageIndex;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
	/**
     *  This method sets the test mode of the payment, shared by all purchase requests.
     *  @param testModeEnabled true if test mode enabled
     */
	public void setTestModeEnabled(boolean testModeEnabled) {
		PurchaseRequest.testModeEnabled = testModeEnabled;
	}
	/**
     *  This method sets the title which shows in the purchase window.
     *  @param titleString the title which shows in the purchase window
     */
	public void setTitleString(final String titleString) {
		this.titleString = titleString;
	}

	public String getInfo() {
		return info;
	}

	public boolean isTestModeEnabled() {
		return testModeEnabled;
	}
}
