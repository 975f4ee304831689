/*
 * Answer matched to its request by id. The constructor parses the "id" element once, e.g. "12"
 * gives 12, pairing with the id that JavaeeProcessRequest.save writes.
 */
package com.intellij.javaee.process;

import com.intellij.javaee.process.common.DocumentReader;
import com.intellij.javaee.process.common.JavaeeProcessUtilException;
import com.intellij.util.io.socketConnection.ResponseToRequest;
import org.jetbrains.annotations.NotNull;

/** The answer to the request whose id the "id" element holds. */
public class JavaeeProcessResponseToRequest extends JavaeeProcessResponse implements ResponseToRequest {
  private final int myRequestId;

  public JavaeeProcessResponseToRequest(@NotNull DocumentReader reader) throws JavaeeProcessUtilException {
    super(reader);
    try {
      // A missing id makes parseInt fail as well, since it rejects null.
      myRequestId = Integer.parseInt(reader.getTopElement("id"));
    }
    catch (NumberFormatException e) {
      // "abc" or an absent id becomes a JavaeeProcessUtilException carrying the parse error's
      // message.
      throw new JavaeeProcessUtilException(e.getMessage());
    }
  }

  @Override
  public int getRequestId() {
    return myRequestId;
  }
}
