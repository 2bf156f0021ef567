/*
 * A Volley request that builds a multipart/form-data body in memory: one part per params entry,
 * then a binary part holding the whole file under filePartName, then the closing boundary.
 * getBodyContentType sends the same BOUNDARY, so the header and the body always agree. The
 * response bytes are decoded with the charset named in the headers and passed to the listener.
 */
package com.liu.mframe.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * A multipart/form-data POST of the text params and one file part; delivers the body as text.
 */
public class MultipartRequest extends Request<String> {
	/**
	 * Made once, when the class loads, from nanoTime, so all requests in the process share it. Its
	 * text must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----mframe" + Long.toHexString(System.nanoTime());
	private final Response.Listener<String> listener;
	private final String filePartName;
	private final File file;
	private final Map<String, String> params;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.filePartName = filePartName;
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		// The whole file is read into memory, so the body is as large as the file plus the part
		// headers.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// With null params, only the file part is sent.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is a boundary line, a disposition header, a blank line, the
					// value and a CRLF. For example, key "id" with value "7" becomes "--BOUNDARY",
					// then "Content-Disposition: form-data; name="id"", then an empty line, then
					// "7", each ended by a CRLF.
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n");
				}
			}
			write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + filePartName
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			body.write(Files.readAllBytes(file.toPath()));
			// The leading CRLF ends the file's bytes, and the trailing "--" marks this boundary as
			// the last one.
			write(body, "\r\n--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// A failure to read the file is rethrown unchecked, because getBody can't declare an
			// IOException.
			throw new IllegalStateException(e);
		}
		return body.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Uses the charset named in Content-Type, and UTF-8 when the header names none.
		String text = new String(response.data, java.nio.charset.Charset.forName(
				HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
