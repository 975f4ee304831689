/*
 * Sample entity whose javax and java.util references the example parses.
 */
package shop;

import javax.persistence.Entity;

@Entity
public class Order {
  private javax.servlet.http.HttpServlet servlet;
  private java.util.List<String> lines;
}
