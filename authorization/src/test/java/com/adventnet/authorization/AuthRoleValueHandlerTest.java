/*
 * Tests how XML data files give AaaAuthorizedRole.ACCOUNT_ID its value: policy rows are written to
 * a temporary file, converted, stored and read back. The accounts they are looked up against come
 * from the sample server's security data, loaded once for the class.
 */
package com.adventnet.authorization;

import static org.junit.Assert.assertEquals;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthRoleValueHandlerTest {

    @BeforeClass
    public static void loadAccounts() throws Exception {
        DataAccess.add(Xml2DoConverter.transform(new File("../sample/server/data/security.xml").toURI().toURL()));
    }

    private static DataObject transform(String rows) throws Exception {
        File policy = File.createTempFile("policy", ".xml");
        policy.deleteOnExit();
        // Wraps the rows in one root element, because the converter reads each child of the root
        // as a row.
        Files.writeString(policy.toPath(), "<policy>" + rows + "</policy>");
        return Xml2DoConverter.transform(policy.toURI().toURL());
    }

    @Test
    public void accountsBecomeTheirIds() throws Exception {
        // Expects login/service and login/service/domain texts to become the ids 11 and 12, a
        // plain number to stay 42, and the last account to give null. The list covers every stored
        // row, so the table must hold no other AaaAuthorizedRole rows in this VM.
        DataAccess.add(transform("<AaaAuthorizedRole ACCOUNT_ID='alice/Bank'/><AaaAuthorizedRole ACCOUNT_ID='bob/Bank/corp'/>"
                + "<AaaAuthorizedRole ACCOUNT_ID='42'/><AaaAuthorizedRole ACCOUNT_ID='carol/Bank'/>"));
        List<Object> ids = new ArrayList<>();
        DataAccess.get("AaaAuthorizedRole", new Row("AaaAuthorizedRole")).getRows("AaaAuthorizedRole")
                .forEachRemaining(row -> ids.add(row.get("ACCOUNT_ID")));
        assertEquals(Arrays.asList(11L, 12L, 42L, null), ids);
    }

    @Test(expected = NumberFormatException.class)
    public void textThatIsNoNumberThrows() throws Exception {
        // The conversion itself throws, so nothing reaches the database.
        transform("<AaaAuthorizedRole ACCOUNT_ID='eleven'/>");
    }

    @Test
    public void attributeValueIsTheFixedPlaceholder() {
        assertEquals("XYZ", new AuthRoleValueHandler().getAttributeValue("AaaAuthorizedRole", "ACCOUNT_ID", null, 11L));
    }
}
