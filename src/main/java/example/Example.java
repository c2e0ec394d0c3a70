/*
 * Loads the driver class by name and opens one connection to DBSAMPLE. It recreates a two-column
 * table and inserts three rows through one prepared statement reused with new parameters. It then
 * reads the rows back in id order, printing lines such as "1 Taipei". Try-with-resources closes
 * the connection even if a step throws.
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The short example: connects to DBSAMPLE, creates a table, inserts rows
 * with a prepared statement, then queries and prints them.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Class.forName("dbmaker.sql.JdbcOdbcDriver");
		try (Connection conn = DriverManager.getConnection("jdbc:dbmaker:DBSAMPLE", "SYSADM", "")) {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("drop table if exists example_city");
			stmt.executeUpdate("create table example_city (id int, name varchar(40))");
			PreparedStatement insert = conn.prepareStatement("insert into example_city values (?, ?)");
			String[] names = { "Taipei", "Hsinchu", "Tainan" };
			for (int i = 0; i < names.length; i++) {
				// Ids start at 1, so Hsinchu gets id 2.
				insert.setInt(1, i + 1);
				insert.setString(2, names[i]);
				insert.executeUpdate();
			}
			insert.close();
			ResultSet rs = stmt.executeQuery("select id, name from example_city order by id");
			while (rs.next()) {
				System.out.println(rs.getInt(1) + " " + rs.getString("name"));
			}
			rs.close();
			stmt.close();
		}
	}
}
