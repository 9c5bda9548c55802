package com.adventnet.authorization;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.xml.DynamicValueHandler;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 *
 * @see com.adventnet.persistence.xml.DynamicValueHandler
 */
public class AuthRoleValueHandler implements DynamicValueHandler{


	/**
	 * A sample implementation for getColumnValue method
	 * @param tableName: String- The table name in the XML DTD
	 * @param columnName: String- The column name in the XML DTD
	 * @param params:Properties- Not used.
	 * @param xmlAttrValue: String-> Either a numeric account id or "loginName/serviceName[/domainName]".
	 * @return colVal: Object-> The resulting account id, or null if the lookup failed.
	 */
	public Object getColumnValue(String tableName, String columnName, 
			Properties params, String xmlAttrValue){
		Object colVal = null; 
		if(xmlAttrValue.indexOf("/") != -1){
			// StringTokenizer skips empty tokens, so "a//b" yields login "a" and service "b". With
			// fewer than two tokens, reading the service throws NoSuchElementException.
			StringTokenizer stoken = new StringTokenizer(xmlAttrValue,"/");
			String loginName = stoken.nextToken();
			String serviceName = stoken.nextToken();
			String domainName = null;			
			// A third token, if present, is the domain; any tokens after it are ignored.
			if(stoken.hasMoreTokens()){
				domainName = stoken.nextToken();
			}			
			try{
				colVal = AuthUtil.getAccountId(loginName,serviceName,domainName);
			}catch(DataAccessException dae) {
				// On lookup failure colVal stays null, so null is returned.
				dae.printStackTrace();
			}
			return colVal;			
		}
		else{
			// Text that is not a number throws NumberFormatException.
			return new Long(xmlAttrValue);
		}	

	}
	/**
	 * A sample implementation for getAttributeValue method
	 * @param tableName: String- The table name in the XML DTD
	 * @param columnName: String- The column name in the XML DTD
	 * @param params:Properties- Not used.
	 * @param columnValue: Object-> The column value. Not used.
	 * @return A fixed placeholder value.
	 */
	public String getAttributeValue(String tableName, String columnName, 
			Properties params, Object columnValue){
		return "XYZ";
	}

}
