/*
 * Holds one mutable string field named `file`, with Lombok accessors.
 */
package su.obvaza.statistic.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExportSelected200ResponseDto {

    private String file;
}
