/*
 * Plain holder for one order entry: a code, an int order and a size string, set through the
 * constructor or setters with no checks.
 */
package kr.co.d2.dominoskitchen.make;

public class PizzaOrderItem {
	private String code;
	private int order;
	private String size;
	
	public PizzaOrderItem(){}
	
	public PizzaOrderItem(String code, int order, String size) {
		super();
		this.code = code;
		this.order = order;
		this.size = size;
	}
	
	public String getCode() {
		return code;
	}
	public int getOrder() {
		return order;
	}
	public String getSize() {
		return size;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
