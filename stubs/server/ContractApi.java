// Stands in for the contract centre's endpoints of the user service (the shop's contracts, table contracts: list, detail, the signing code sent by SMS, signing) and the contract file host (contract.<domain>), which serves each contract as a PDF.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Backend.Fail;
import server.Backend.Req;

/**
 * A contract waits for the shop's signature while pkStatus is 5 and signStatusEnum 50 (what the list screen checks);
 * signing with the code sent to the shop's phone (kept in smsCodes as the logins' codes, purpose "contract:" and the
 * contract's id) makes it effective (6 / 60) with today's sign date.
 */
final class ContractApi {
    static final String BASE = "/qpl-user/forapp/contract/";

    private ContractApi() {
    }

    static void register(Backend b) {
        b.on("gateway", BASE + "getContractList", ContractApi::list);
        b.on("gateway", BASE + "getContractDetails", ContractApi::detail);
        b.on("gateway", BASE + "sendVerificationCode", ContractApi::sendCode);
        b.on("gateway", BASE + "signContract", ContractApi::sign);
        b.on("contract", "*", ContractApi::pdf);
    }

    /** The caller's shop's contracts, one page (pageNum from 1, pageSize): {"results":[..],"hasNext":..,"total":n}. */
    static JsonElement list(Req r) throws Fail {
        String shop = InvoiceApi.shop(r);
        int page = r.intParam("pageNum", 1), size = r.intParam("pageSize", 20);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.backend.table("contracts")) if (shop.equals(text(c, "UID"))) rows.add(c);
        JsonObject data = new JsonObject();
        data.add("results", Backend.page(rows, page, size).get("list"));
        data.addProperty("hasNext", page * size < rows.size());
        data.addProperty("total", rows.size());
        return r.ok(data);
    }

    /** The caller's shop's contract of contractId and contractCode. */
    static JsonObject own(Req r) throws Fail {
        JsonObject c = r.backend.find("contracts", "contractId", r.need("contractId"));
        if (c == null || !text(c, "contractCode").equals(r.need("contractCode")) || !text(c, "UID").equals(InvoiceApi.shop(r))) {
            throw r.fail("合同不存在");
        }
        return c;
    }

    /** The phone the shop signs with: its shop's phone. */
    static String mobile(Req r, JsonObject contract) {
        return text(r.backend.find("shops", "UID", text(contract, "UID")), "Phone");
    }

    /**
     * The contract with its PDF's address on the file host and the phone the signing code goes to. The signed copy
     * has an address of its own (/pdf/<contractCode>-<signDate>.pdf), as a new file has.
     */
    static JsonElement detail(Req r) throws Fail {
        JsonObject c = own(r).deepCopy();
        String signed = text(c, "signDate").isEmpty() ? "" : "-" + text(c, "signDate");
        c.addProperty("contractPdfUrl", "https://contract.shop-main.example/pdf/" + text(c, "contractCode") + signed + ".pdf");
        c.addProperty("mobile", mobile(r, c));
        return r.ok(c);
    }

    static boolean waiting(JsonObject c) {
        return c.get("pkStatus").getAsInt() == 5 && c.get("signStatusEnum").getAsInt() == 50;
    }

    /** A new 6-digit code for a contract waiting for signature, to the shop's phone (replacing an older one). */
    static JsonElement sendCode(Req r) throws Fail {
        JsonObject c = own(r);
        if (!waiting(c)) throw r.fail("合同不是待签署状态");
        String phone = mobile(r, c), purpose = "contract:" + text(c, "contractId");
        AccountApi.keepCode(r.backend, phone, purpose);
        return r.ok(true);
    }

    /** Signs a waiting contract with the code sent for it (used up); it becomes effective, signed today. */
    static JsonElement sign(Req r) throws Fail {
        JsonObject c = own(r);
        if (!waiting(c)) throw r.fail("合同不是待签署状态");
        AccountApi.useCode(r, mobile(r, c), "contract:" + text(c, "contractId"), r.need("signMobileCode"));
        c.addProperty("pkStatus", 6);
        c.addProperty("pkStatusDesc", "已生效");
        c.addProperty("signStatusEnum", 60);
        c.addProperty("signStatus", "已签署");
        c.addProperty("signDate", CartApi.today());
        return r.ok(true);
    }

    /** The file host: a one-page PDF of the contract named by the path (/pdf/<contractCode>.pdf, or the signed copy's). */
    static Object pdf(Req r) {
        String name = r.path.replaceAll(".*/|\\.pdf$", ""), code = name.replaceAll("-\\d{4}-\\d{2}-\\d{2}$", "");
        JsonObject c = r.backend.find("contracts", "contractCode", name), dated = r.backend.find("contracts", "contractCode", code);
        if (c == null && dated != null && name.equals(code + "-" + text(dated, "signDate"))) c = dated;
        if (c == null) return new Backend.Answer(404, "text/plain", ("no contract " + r.path).getBytes(StandardCharsets.UTF_8));
        String[] lines = {"Contract " + text(c, "contractCode") + "  Shop " + text(c, "UID"),
                "Valid " + text(c, "effectiveDate") + " - " + text(c, "expiryDate"),
                "Signed " + (text(c, "signDate").isEmpty() ? "-" : text(c, "signDate"))};
        StringBuilder stream = new StringBuilder("BT /F1 12 Tf 20 160 Td 14 TL");
        for (String line : lines) stream.append(" (").append(line).append(") Tj T*");
        stream.append(" ET");
        return InvoiceApi.onePagePdf(stream.toString());
    }

    static String text(JsonObject row, String field) {
        return AddressApi.text(row, field);
    }
}
