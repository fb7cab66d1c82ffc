/*
 * JUnit tests that drive PersonMapper through the proxy against the database configured in
 * mybatis-config.xml, each starting from a freshly recreated example_person table. They cover the
 * generated operations (insert, updateById, delete, deleteById, select, the counts, getOne) and
 * raw executeQuery and executeUpdate. They also cover routing of a plain MyBatis method, quoting
 * of special characters, date formatting under concurrency, and column-to-field mapping with
 * camel-case mapping on and off.
 */
package net.cymedex.mybatis.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.cymedex.mybatis.plugin.builder.SqlCodeBuilder;
import net.cymedex.mybatis.plugin.example.Person;
import net.cymedex.mybatis.plugin.example.PersonMapper;
import net.cymedex.mybatis.plugin.proxy.MybatisProxy;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseMapperTest {

    private static PersonMapper mapper;

    /**
     * Runs once for the class, and init must come before getMapper. The single proxy is shared by
     * every test.
     */
    @BeforeClass
    public static void initProxy() throws Exception {
        MybatisProxy.init(new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis-config.xml")));
        mapper = MybatisProxy.getMapper(PersonMapper.class);
    }

    @Before
    public void createTable() {
        // Dropping and recreating before each test leaves the table empty, so ids 1 to 3 never
        // collide between tests.
        mapper.executeUpdate("DROP TABLE IF EXISTS example_person");
        // The balance default of 7 lets insertLeavesNullFieldsOut tell whether a null field was
        // left out of the INSERT.
        mapper.executeUpdate("CREATE TABLE example_person (id INT PRIMARY KEY, user_name VARCHAR(50), "
                + "balance DOUBLE DEFAULT 7, created_at DATETIME, active BOOLEAN)");
    }

    private void insertThree() {
        // Two rows share the name Bob with different active and balance values, so tests can show
        // which fields a match uses.
        mapper.insert(new Person(1, "Alice", 10.0, null, true));
        mapper.insert(new Person(2, "Bob", 20.0, null, false));
        mapper.insert(new Person(3, "Bob", 30.0, null, true));
    }

    private List<Integer> ids(List<Person> people) {
        List<Integer> ids = new ArrayList<>();
        for (Person person : people) {
            ids.add(person.getId());
        }
        return ids;
    }

    private Map row(int id) {
        // isHump false keeps the underscore column names, so callers read keys such as user_name.
        List rows = mapper.executeQuery("SELECT * FROM example_person WHERE id = " + id, false);
        return rows.isEmpty() ? null : (Map) rows.get(0);
    }

    @Test
    public void insertWritesEveryField() {
        // A whole-second instant, so the round trip is exact however many fractional digits the
        // column keeps.
        Date createdAt = new Date(1700000000000L);
        assertEquals(1, mapper.insert(new Person(1, "Alice", 10.5, createdAt, true)));
        Map row = row(1);
        assertEquals("Alice", row.get("user_name"));
        assertEquals(10.5, row.get("balance"));
        assertEquals(createdAt.getTime(), ((Date) row.get("created_at")).getTime());
        assertEquals(true, row.get("active"));
    }

    @Test
    public void insertFormatsDatesRightWhenThreadsBuildSqlTogether() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each of the 4 threads covers its own 400-day span in hourly steps. Thread 2 starts
            // 800 days after the epoch, and its 2000 dates reach about 83 days further.
            final long start = t * 400L * 86400000L;
            results.add(pool.submit(() -> {
                // Each task owns its SimpleDateFormat because that class is not thread-safe, so
                // only SqlCodeBuilder's formatting is under test.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < 2000; i++) {
                    Date date = new Date(start + i * 3600000L);
                    // Builds the SQL without running it, so only the quoted date text is checked.
                    String sql = SqlCodeBuilder.insert("example_person", new Person(1, null, null, date, null), true);
                    if (sql == null || !sql.contains("'" + format.format(date) + "'")) {
                        return false;
                    }
                }
                return true;
            }));
        }
        pool.shutdown();
        for (Future<Boolean> result : results) {
            // get rethrows any exception from a task, and a false result means some date came out
            // wrong in the SQL.
            assertTrue(result.get());
        }
    }

    @Test
    public void updateByIdChangesThatRowOnly() {
        insertThree();
        // Row 3 is also named Bob and must keep its name, which shows the update is keyed on id
        // alone.
        assertEquals(1, mapper.updateById(new Person(2, "Bobby", 25.0, null, true)));
        Map row = row(2);
        assertEquals("Bobby", row.get("user_name"));
        assertEquals(25.0, row.get("balance"));
        assertEquals(true, row.get("active"));
        assertEquals("Bob", row(3).get("user_name"));
    }

    @Test
    public void deleteByIdRemovesThatRow() {
        insertThree();
        assertEquals(1, mapper.deleteById(2));
        assertNull(row(2));
        // allCount returns a long, hence 2L.
        assertEquals(2L, mapper.allCount());
    }

    @Test
    public void deleteMatchesEveryNonNullField() {
        insertThree();
        // Only userName and active are set, so the match is Bob with active false. That removes
        // row 2 and leaves ids 1 and 3.
        assertEquals(1, mapper.delete(new Person(null, "Bob", null, null, false)));
        assertEquals(Arrays.asList(1, 3), ids(mapper.all()));
    }

    @Test
    public void selectAppendsSqlAfterTableName() {
        insertThree();
        // The text follows the table name, so the rows with balances 20 and 30 come back in
        // descending id order: 3, 2.
        assertEquals(Arrays.asList(3, 2), ids(mapper.select("WHERE balance > 15 ORDER BY id DESC")));
    }

    @Test
    public void selectCountCountsMatchingRows() {
        insertThree();
        assertEquals(2L, mapper.selectCount("WHERE user_name = 'Bob'"));
    }

    @Test
    public void getOneMapsColumnsToFields() {
        insertThree();
        Person person = mapper.getOne(2);
        assertEquals("Bob", person.getUserName());
        assertEquals(Double.valueOf(20.0), person.getBalance());
        assertEquals(false, person.getActive());
        // A missing id gives null, not an exception.
        assertNull(mapper.getOne(99));
    }

    @Test
    public void rowThatCannotBeMappedIsReportedNotDropped() {
        // Storing 'yes' in a text column makes the Boolean field unfillable. The test requires an
        // error whose cause is IllegalArgumentException rather than a skipped row.
        mapper.executeUpdate("ALTER TABLE example_person MODIFY active VARCHAR(5)");
        mapper.executeUpdate("INSERT INTO example_person (id, active) VALUES (1, 'yes')");
        try {
            mapper.all();
            fail("the row was dropped");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void allAndAllCountSeeEveryRow() {
        insertThree();
        assertEquals(Arrays.asList(1, 2, 3), ids(mapper.all()));
        assertEquals(3L, mapper.allCount());
    }

    @Test
    public void executeQueryKeysFollowIsHump() {
        insertThree();
        // With isHump true, user_name comes back as userName; with false, the key is unchanged.
        Map hump = (Map) mapper.executeQuery("SELECT user_name FROM example_person WHERE id = 1", true).get(0);
        Map plain = (Map) mapper.executeQuery("SELECT user_name FROM example_person WHERE id = 1", false).get(0);
        assertEquals("Alice", hump.get("userName"));
        assertEquals("Alice", plain.get("user_name"));
    }

    @Test
    public void executeUpdateReturnsAffectedRows() {
        insertThree();
        // Both Bob rows change, and the count comes back as a long.
        assertEquals(2L, mapper.executeUpdate("UPDATE example_person SET balance = 0 WHERE user_name = 'Bob'"));
        assertEquals(2L, mapper.selectCount("WHERE balance = 0"));
    }

    @Test
    public void ownMyBatisMethodRunsThroughProxy() {
        insertThree();
        // findUserName has no @MybatisMe, so the proxy routes it to MyBatis's own mapper, which
        // runs its @Select.
        assertEquals("Alice", mapper.findUserName(1));
    }

    @Test
    public void quoteAndBackslashRoundTrip() {
        // The Java literal holds a single quote, backslashes and a backslash-quote pair, and all
        // of them must survive insert, update, select and delete-by-example.
        String name = "O'Brien \\ \\' x";
        mapper.insert(new Person(1, name, null, null, null));
        mapper.updateById(new Person(1, name + "!", null, null, null));
        assertEquals(name + "!", mapper.getOne(1).getUserName());
        assertEquals(1, mapper.delete(new Person(null, name + "!", null, null, null)));
    }

    @Test
    public void insertLeavesNullFieldsOut() {
        mapper.insert(new Person(1, null, null, null, null));
        // A null balance is left out of the INSERT, so the column default 7 is stored.
        assertEquals(7.0, row(1).get("balance"));
    }

    @Test(expected = PersistenceException.class)
    public void badStatementReachesCaller() {
        // The PersistenceException raised inside MyBatis reaches the caller after the proxy
        // unwraps it.
        mapper.executeQuery("SELECT * FROM no_such_table", false);
    }

    @Test
    public void withoutCamelCaseFieldsMapToSameNamedColumnsAndConvertNumbers() {
        Configuration configuration = MybatisProxy.getSession().getConfiguration();
        // The Configuration is shared by every session, so the flag is restored in finally;
        // otherwise later tests would map columns differently.
        configuration.setMapUnderscoreToCamelCase(false);
        try {
            mapper.executeUpdate("DROP TABLE example_person");
            // Columns are named exactly like the fields, and the BIGINT id must still arrive in
            // the Integer field as an Integer.
            mapper.executeUpdate("CREATE TABLE example_person (id BIGINT PRIMARY KEY, userName VARCHAR(50), "
                    + "balance DOUBLE, createdAt DATETIME, active BOOLEAN)");
            mapper.insert(new Person(1, "Alice", 1.0, null, true));
            Person person = mapper.getOne(1);
            assertEquals("Alice", person.getUserName());
            assertEquals(Integer.valueOf(1), person.getId());
            assertTrue(mapper.executeQuery("SELECT * FROM example_person", false).toString().contains("userName=Alice"));
        } finally {
            configuration.setMapUnderscoreToCamelCase(true);
        }
    }
}
