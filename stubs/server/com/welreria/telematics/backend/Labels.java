package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import org.json.JSONObject;

/**
 * Stands in for the app's backend: the parts' label check. A label (material number and serial
 * number) that qr-labels.tsv holds is genuine, and the answer carries its part and dealer; any
 * other is not, with the reason that the app shows.
 */
final class Labels {

    private final Server server;

    Labels(Server server) {
        this.server = server;
        server.on("qrlabel/getLabelInfoByUser.do", this::label);
    }

    private Reply label(Call call) throws Exception {
        server.accounts.user(call.get("token"));
        String material = call.get("martrlid").trim();
        Server.log("[label] " + material + " " + call.get("martrlSerNum") + " scanned in " + call.get("city"));
        for (String[] row : server.rows("qr-labels.tsv")) {
            if (row[0].equals(material) && row[1].equals(call.get("martrlSerNum"))) {
                return Reply.json(new JSONObject().put("errorMessage", "").put("labelInfoNotExistsPomptMessage", "")
                        .put("matrlId", row[0]).put("matrlSeriesNum", row[1]).put("matrlName", row[2]).put("ascCode", row[3])
                        .put("ascName", row[4]).put("outDate", row[5]).put("dnId", row[6]).put("cnt", row[7]).put("id", row[8]));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "未查询到该配件信息")
                .put("labelInfoNotExistsPomptMessage", "标签不在正品配件记录中;标签可能被仿冒或已损坏"));
    }
}
