package com.adventnet.authentication.util;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.net.URL;

/**
 * Populates authentication configuration into the database.
 */
public class AuthDBUtil {

    /**
     * populates the authentication configuration file at the url; a ConfFileToAppln row, where given, is linked to
     * the file's ConfFile row and stored with it
     */
    public static void populateAuthConf(URL url, Row confToModuleRow) throws Exception {
        DataObject confDO = Xml2DoConverter.transform(url);
        Row confFileRow = confDO.getRow("ConfFile");
        if (confToModuleRow != null && confFileRow != null) {
            confToModuleRow.set(1, confFileRow.get("FILEID"));
            confDO.addRow(confToModuleRow);
        }
        DataAccess.add(confDO);
    }
}
