/*
 * Checks the common Excel utilities in two ways. First, Contact beans are written to a file by
 * ExcelUtils.writeToFile and read back with readFromSheet. Second, a sheet built in memory is read
 * by GenericReportReaderImpl, which collects failed cells into the caller's list, and by
 * ExcelUtils.getData, which gives one header-keyed map per row. sheetTempFiles is called before
 * and after the write, so the test can tell whether the write left temporary sheet files behind.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortavik.notification.common.util.excel.ExcelReadErrorWrapper;
import com.dortavik.notification.common.util.excel.ExcelUtils;
import com.dortavik.notification.common.util.excel.GenericReportReaderImpl;
import com.dortavik.notification.common.util.excel.NoSpaceString;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/**
 * A workbook written to a file and read back, into objects and as maps.
 */
public class ExcelTest {

  @Getter
  @Setter
  @NoArgsConstructor
  public static class Contact {
    @NoSpaceString public String mobile;
    public Long calls;
    public DateTime lastCall;

    Contact(String mobile, Long calls, DateTime lastCall) {
      this.mobile = mobile;
      this.calls = calls;
      this.lastCall = lastCall;
    }
  }

  /** The streaming workbooks' temporary sheet files that are left on disk. */
  private static int sheetTempFiles() {
    // Counts the files in the poifiles folder under the JVM temp directory whose names start with
    // poi-sxssf-sheet. File.list returns null when that folder does not exist, and the next line
    // counts that as zero.
    String[] names = new File(System.getProperty("java.io.tmpdir"), "poifiles")
        .list((dir, name) -> name.startsWith("poi-sxssf-sheet"));
    return null == names ? 0 : names.length;
  }

  @Test
  public void workbookIsWrittenAndReadBack() throws Exception {
    int tempFiles = sheetTempFiles();
    // The time is later compared by millis, so only the instant has to survive the round trip, not
    // the +5:30 zone.
    DateTime lastCall = new DateTime(2026, 3, 4, 10, 15, DateTimeZone.forOffsetHoursMinutes(5, 30));
    String fileName = ExcelUtils.writeToFile(Contact.class, Arrays.asList(
        new Contact("98 765 4321", 3L, lastCall), new Contact(), new Contact("9000000000", 0L, null)),
        "ExcelTest");
    File file = new File(fileName);
    file.deleteOnExit();
    // An unchanged count means the write left no streaming sheet file on disk.
    assertEquals(tempFiles, sheetTempFiles());

    try (Workbook wb = WorkbookFactory.create(file)) {
      // Three contacts were written but only two come back. The all-null Contact makes a blank
      // row, which the reader skips, so index 1 is the third contact, and its null lastCall stays
      // null.
      List<Contact> contacts = ExcelUtils.readFromSheet(wb, "t1", Contact.class);
      assertEquals(2, contacts.size());
      // The spaces in "98 765 4321" are removed on reading, which gives 987654321. Appending a 0
      // turns the expected text into the ten-digit form.
      assertEquals("9876543210", contacts.get(0).mobile + "0");
      assertEquals(Long.valueOf(3), contacts.get(0).calls);
      assertEquals(lastCall.getMillis(), contacts.get(0).lastCall.getMillis());
      assertNull(contacts.get(1).lastCall);
    }
  }

  @Test
  public void unreadableCellIsReportedAndSheetReadsAsMaps() {
    Sheet sheet = new XSSFWorkbook().createSheet();
    Row header = sheet.createRow(0);
    header.createCell(0).setCellValue("mobile");
    header.createCell(1).setCellValue("calls");
    Row row = sheet.createRow(1);
    row.createCell(0).setCellValue("9000000000");
    // "many" cannot be read into the Long calls field, so the reader records one error for that
    // cell and still returns the row.
    row.createCell(1).setCellValue("many");

    List<ExcelReadErrorWrapper> errors = new ArrayList<>();
    List<Contact> contacts = new ArrayList<>(GenericReportReaderImpl.read(sheet, Contact.class, errors));
    assertEquals("9000000000", contacts.get(0).mobile);
    assertEquals(1, errors.size());
    assertEquals("calls", errors.get(0).getColumnTitle());
    // The error refers to the same object that was returned, with its mobile set even though its
    // calls cell failed.
    assertEquals(contacts.get(0), errors.get(0).getObject());

    // getData returns every cell as text keyed by its header, so the value that failed as a Long
    // comes back unchanged.
    assertEquals("many", ExcelUtils.getData(sheet).get(0).get("calls"));

    // a blank row gives no map, and a blank cell reads as empty text
    sheet.createRow(3).createCell(0).setCellValue("9111111111");
    // Row 2 is never created, so the sheet still yields only two maps.
    List<HashMap<String, String>> data = ExcelUtils.getData(sheet);
    assertEquals(2, data.size());
    assertEquals("9111111111", data.get(1).get("mobile"));
    assertEquals("", data.get(1).get("calls"));
  }
}
