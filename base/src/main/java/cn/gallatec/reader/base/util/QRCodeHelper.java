/*
 * Draws text as a 300x300 QR code, writes it as a PNG and returns it as a base64 data URI that can
 * be embedded directly as an image source.
 */
package cn.gallatec.reader.base.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.springframework.stereotype.Component;

/**
 * 二维码工具
 */
@Component
public class QRCodeHelper {

    /**
     * 把文本画成二维码, 返回 data:image/png;base64,... 字符串
     */
    public String generateQRCode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
        } catch (WriterException | IOException e) {
            // Encoding or image-writing failures become unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
