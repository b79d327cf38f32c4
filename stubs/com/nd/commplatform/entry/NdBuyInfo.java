package com.nd.commplatform.entry;

/** Stand-in for the platform SDK's order bean (com.nd.commplatform.entry.NdBuyInfo); setter names as the SDK spells them. */
public class NdBuyInfo {
	private String serial;
	private int count;
	private String desription;
	private String productId;
	private String productName;
	private float productPrice;
	private float productOrginalPrice;

	public void setSerial(String serial) {
		this.serial = serial;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDesription(String desription) {
		this.desription = desription;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}
	public void setProductOrginalPrice(float productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}
}
