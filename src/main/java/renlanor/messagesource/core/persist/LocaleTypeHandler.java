/*
 * Lets MyBatis write a Locale into a string column and read it back. The write method and the
 * three read methods use the same underscore form, so a stored value round-trips through them.
 */
package renlanor.messagesource.core.persist;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * LocaleをtoString()の文字列として保存し、LocaleUtilsで読み戻すMybatis用TypeHandlerです。
 * 
 * 
 */
public class LocaleTypeHandler extends BaseTypeHandler<Locale>
{

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Locale parameter, JdbcType jdbcType)
            throws SQLException
    {
        // BaseTypeHandler handles null parameters itself, so this method only runs with a locale.
        // Locale.KOREA, for example, is written as ko_KR.
        ps.setString(i, parameter.toString());
    }

    @Override
    public Locale getNullableResult(ResultSet rs, String columnName) throws SQLException
    {
        // A null column gives a null locale, because LocaleUtils.toLocale returns null for null
        // input. A string that is not a locale makes it throw IllegalArgumentException.
        return LocaleUtils.toLocale(rs.getString(columnName));
    }

    @Override
    public Locale getNullableResult(ResultSet rs, int columnIndex) throws SQLException
    {
        // This reads the column by position instead of by name and parses it the same way.
        return LocaleUtils.toLocale(rs.getString(columnIndex));
    }

    @Override
    public Locale getNullableResult(CallableStatement cs, int columnIndex) throws SQLException
    {
        // This reads a stored-procedure output parameter and parses it the same way.
        return LocaleUtils.toLocale(cs.getString(columnIndex));
    }

}
