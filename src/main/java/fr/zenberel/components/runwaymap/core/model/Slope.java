/*
 * Models a slope as a kind of way, holding its slope type, difficulty level, maintenance state and
 * snow quality as enum values. Level, maintenance and slope type each have a string setter, which
 * looks the key up among the enum's values through EnumUtils.fromKey, and a setter that takes the
 * enum directly. Snow quality is set from an int through SnowQuality.get.
 */
package fr.zenberel.components.runwaymap.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;

public class Slope extends Way {

  /**
   * The JSON key "type" is bound to slopeType, which holds the slope category, not the item's
   * dynamic type.
   */
  @JsonProperty("type")
  private SlopeType slopeType;

  private SlopeLevel level;

  private WayMaintenance maintenanceId;

  private String maintenance;

  private SnowQuality snowquality;

  public Slope() {
    // This sets the item-level dynamic type. It is separate from the slopeType field, which the
    // setType overloads below fill in.
    setType(DynamicType.SLOPE);
  }

  public SlopeLevel getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = EnumUtils.fromKey(SlopeLevel.values(), level);
  }

  public void setLevel(SlopeLevel level) {
    this.level = level;
  }

  public String getMaintenance() {
    return maintenance;
  }

  public WayMaintenance getMaintenanceId() {
    return maintenanceId;
  }

  public void setMaintenanceId(String maintenance) {
    maintenanceId = EnumUtils.fromKey(WayMaintenance.values(), maintenance);
  }

  public void setMaintenanceId(WayMaintenance maintenance) {
    maintenanceId = maintenance;
  }

  public SlopeType getSlopeType() {
    return slopeType;
  }

  public void setType(String slopeType) {
    this.slopeType = EnumUtils.fromKey(SlopeType.values(), slopeType);
  }

  public void setType(SlopeType slopeType) {
    this.slopeType = slopeType;
  }

  @Override
  public WayType getWayType() {
    return WayType.SLOPE;
  }

  public void setSnowquality(int snowquality) {
    this.snowquality = SnowQuality.get(snowquality);
  }

  public SnowQuality getSnowquality() {
    return snowquality;
  }

  /**
   * This is true for fully or partially groomed slopes. A null maintenanceId gives false.
   */
  public boolean isGroomed() {
    return maintenanceId == WayMaintenance.GROOMED || maintenanceId == WayMaintenance.GROOMED_PARTIALLY;
  }
}
