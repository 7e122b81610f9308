/*
 * Plain holder for one product's price, identifier and title strings.
 */
package sdk.platformServices.billing;

public class ProductDescription
{
	 public String price;
	 public String productId;
	 public String tittle;
}
