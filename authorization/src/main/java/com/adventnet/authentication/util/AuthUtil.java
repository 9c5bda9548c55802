package com.adventnet.authentication.util;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

/**
 * Reads Security's tables of logins, services and accounts.
 */
public class AuthUtil {

    /**
     * @param domainName null for a login of no domain
     * @return the id of the login's account for the service
     * @exception DataAccessException where there is no such account
     */
    public static Long getAccountId(String loginName, String serviceName,
            String domainName) throws DataAccessException {
        Row login = new Row("AaaLogin");
        login.set("NAME", loginName);
        login.set("DOMAINNAME", domainName);
        Row service = new Row("AaaService");
        service.set("NAME", serviceName);
        Row account = new Row("AaaAccount");
        account.set("LOGIN_ID", DataAccess.get("AaaLogin", login).getFirstValue("AaaLogin", "LOGIN_ID"));
        account.set("SERVICE_ID", DataAccess.get("AaaService", service).getFirstValue("AaaService", "SERVICE_ID"));
        Long accountId = (Long) DataAccess.get("AaaAccount", account).getFirstValue("AaaAccount", "ACCOUNT_ID");
        if (accountId == null) {
            throw new DataAccessException("no account of " + loginName + " for " + serviceName);
        }
        return accountId;
    }
}
