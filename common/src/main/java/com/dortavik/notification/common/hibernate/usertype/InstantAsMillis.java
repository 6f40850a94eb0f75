/*
 * Hibernate reads and writes these columns only through the two nullSafe methods. Because Instant
 * is immutable and isMutable returns false, the copy, cache and merge methods hand back the same
 * object, and dirty checking compares values with equals.
 */
package com.dortavik.notification.common.hibernate.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Stores an Instant as a BIGINT of epoch milliseconds; null stays null.
 */
public class InstantAsMillis implements UserType {

  @Override
  public int[] sqlTypes() {
    return new int[] {Types.BIGINT};
  }

  @Override
  public Class<?> returnedClass() {
    return Instant.class;
  }

  @Override
  public boolean equals(Object x, Object y) {
    return Objects.equals(x, y);
  }

  @Override
  public int hashCode(Object x) {
    return Objects.hashCode(x);
  }

  @Override
  public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session,
      Object owner) throws SQLException {
    // getLong returns 0 for SQL NULL, so wasNull is what tells a stored epoch instant (0) apart
    // from a missing value.
    long millis = rs.getLong(names[0]);
    return rs.wasNull() ? null : Instant.ofEpochMilli(millis);
  }

  @Override
  public void nullSafeSet(PreparedStatement st, Object value, int index,
      SharedSessionContractImplementor session) throws SQLException {
    if (null == value) {
      st.setNull(index, Types.BIGINT);
    } else {
      // toEpochMilli drops everything below a millisecond, so an instant 1.9 ms past a second is
      // stored as 1 ms past it; instants too large for a long throw ArithmeticException.
      st.setLong(index, ((Instant) value).toEpochMilli());
    }
  }

  @Override
  public Object deepCopy(Object value) {
    // Instant is immutable.
    return value;
  }

  @Override
  public boolean isMutable() {
    return false;
  }

  @Override
  public Serializable disassemble(Object value) {
    return (Serializable) value;
  }

  @Override
  public Object assemble(Serializable cached, Object owner) {
    return cached;
  }

  @Override
  public Object replace(Object original, Object target, Object owner) {
    return original;
  }
}
