/*
 * Runs ServiceUtils' calls under Robolectric against the PSP server that PspServerRule starts
 * before each test and stops after it. Each call gets a DataDTO from request() whose enckey is the
 * rule's KEY, the key the server was started with. The test then compares the reply string
 * ServiceUtils hands back. The server's received() list keeps each request's plain fields in call
 * order. The failure test changes the key or stops the server and expects an empty string.
 */
package com.pritafen.indussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ibm.mce.sdk.SdkHost;
import com.pritafen.indussdk.utils.DataDTO;
import com.pritafen.indussdk.utils.ServiceUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    public void awaitSdkStarts() {
        SdkHost.awaitSdkStarts();
    }

    @Rule
    public PspServerRule psp = new PspServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh DTO, so a field set for one call, like bankCode below, doesn't
     * reach the next.
     */
    private static DataDTO request() {
        DataDTO dto = new DataDTO();
        dto.setPspId("INDPSP");
        dto.setPspRefNo("REF2002");
        dto.setEnckey(PspServerRule.KEY);
        return dto;
    }

    @Test
    public void callsSendTheirLayoutEncryptedAndReturnTheDecryptedReply() {
        assertEquals("REF2002|SUCCESS|checkVirtualAddress accepted",
                ServiceUtils.checkVirtualAdd(request(), context));
        assertEquals("REF2002|SUCCESS|pspTransactionStatusQuery accepted",
                ServiceUtils.executeTxnStatusQuery_psp(request(), context));
        // addAccount starts with regRefId and bankCode; the server answers with the second field.
        DataDTO account = request();
        account.setBankCode("INDB");
        assertEquals("INDB|SUCCESS|addMoreAccountsService accepted", new ServiceUtils().addAccount(account, context));
        // getBankList is the fourth call in this test, so its request is entry 3 of received(),
        // checked below.
        String bankList = new ServiceUtils().getBankList(request(), context);
        assertTrue(bankList, bankList.startsWith("REF2002|SUCCESS|Bank list fetched|INDB-IndusInd Bank,"));
        // Unset fields travel as the text "null".
        assertEquals("INDPSP|REF2002|null|null|null|null|null|null|null|null|null|null",
                psp.server.received().get(3));
    }

    @Test
    public void failuresGiveAnEmptyReply() {
        DataDTO otherKey = request();
        otherKey.setEnckey("another-key");
        // With a key other than the server's, the call gives an empty string rather than an
        // exception.
        assertEquals("", new ServiceUtils().getBankList(otherKey, context));
        // With the server stopped the call can't connect, and it also gives an empty string.
        psp.server.stop();
        assertEquals("", new ServiceUtils().getBankList(request(), context));
    }
}
