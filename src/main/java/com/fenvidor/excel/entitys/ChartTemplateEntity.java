package com.fenvidor.excel.entitys;

import androidx.room.Entity;

/**
 * 图表模板
 */
@Entity
public class ChartTemplateEntity extends TemplateEntity {
}
