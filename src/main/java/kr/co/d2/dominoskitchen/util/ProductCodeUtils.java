/*
 * Turns a product code plus a size code into a detail code by fixed lookup. It also formats
 * numeric price strings with grouping separators. Both methods are stateless and static.
 */
package kr.co.d2.dominoskitchen.util;

import java.text.DecimalFormat;

public class ProductCodeUtils {

	//기본코드와 사이즈코드로 토핑 디테일 코드 구하기
	public static String getToppingDetailCodeByDefaultCodeAndSize(String productCode, String sizeCode) {

		// Fallback value; the RTP805 branch keeps it unchanged for sizes other than S and M.
		String detailProductCode = "RTP805";

		// The four RPZ codes and RTP800, RTP801 and RTP802 map to themselves whatever sizeCode is.
		if ("RPZ802S".equals(productCode)) {
			detailProductCode = "RPZ802S";
		} else if ("RPZ800N".equals(productCode)) {
			detailProductCode = "RPZ800N";
		} else if ("RPZ800S".equals(productCode)) {
			detailProductCode = "RPZ800S";
		} else if ("RPZ800H".equals(productCode)) {
			detailProductCode = "RPZ800H";
		} else if ("RTP801".equals(productCode)) {
			detailProductCode = "RTP801";
		} else if ("RTP802".equals(productCode)) {
			detailProductCode = "RTP802";
		} else if ("RTP800".equals(productCode)) {
			detailProductCode = "RTP800";
		} else if ("RTP805".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP803";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP804";
			}
		} else if ("RTP808".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP806";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP807";
			} else {
				detailProductCode = "RTP808";
			}
		} else if ("RTP811".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP809";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP810";
			} else {
				detailProductCode = "RTP811";
			}
		} else if ("RTP814".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP812";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP813";
			} else {
				detailProductCode = "RTP814";
			}
		} else if ("RTP817".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP815";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP816";
			} else {
				detailProductCode = "RTP817";
			}
		} else if ("RTP820".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP818";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP819";
			} else {
				detailProductCode = "RTP820";
			}
		} else if ("RTP823".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP821";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP822";
			} else {
				detailProductCode = "RTP823";
			}
		} else if ("RTP832".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP830";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP831";
			} else {
				detailProductCode = "RTP832";
			}
		} else if ("RTP835".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP833";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP834";
			} else {
				detailProductCode = "RTP835";
			}
		} else if ("RTP838".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP836";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP837";
			} else {
				detailProductCode = "RTP838";
			}
		} else if ("RTP877".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP875";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP876";
			} else {
				detailProductCode = "RTP877";
			}
		} else if ("RTP844".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP842";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP843";
			} else {
				detailProductCode = "RTP844";
			}
		} else if ("RTP850".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP848";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP849";
			} else {
				detailProductCode = "RTP850";
			}
		} else if ("RTP856".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP854";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP855";
			} else {
				detailProductCode = "RTP856";
			}
		} else if ("RTP859".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP857";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP858";
			} else {
				detailProductCode = "RTP859";
			}
		} else if ("RTP868".equals(productCode)) {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP866";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP867";
			} else {
				detailProductCode = "RTP868";
			}
		} else {
			if ("S".equals(sizeCode)) {
				detailProductCode = "RTP869";
			} else if ("M".equals(sizeCode)) {
				detailProductCode = "RTP870";
			} else {
				detailProductCode = "RTP871";
			}
		}

		return detailProductCode;
	}

	/**
	 * Formats an integer string with the default locale's grouping separator. For example,
	 * "1234567" becomes "1,234,567" and "-5000" becomes "-5,000" where the separator is a comma.
	 * Anything Long.parseLong rejects, such as "12.5", "" or null, is returned unchanged.
	 */
	public static String insertCommaInPrice(String num) 
	{
	    DecimalFormat myFormatter = new DecimalFormat("#,###");
	    String formattedStringPrice = "";
	    try {
	        formattedStringPrice = myFormatter.format(Long.parseLong(num));
	    }catch(Exception e){
	    	formattedStringPrice = num;
	    }
	    return formattedStringPrice;
	}
}
