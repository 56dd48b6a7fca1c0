/*
 * Serializable membership data holding a list of CardDTO entries and a rules text. Lombok's @Data
 * generates the remaining accessors, equals, hashCode and toString. The explicitly written getCard
 * and setCard are kept, and Lombok does not generate its own versions of them. getCard filters out
 * cards whose os is not the literal "安卓" whenever the stored list has entries.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class VipCardBean implements Serializable {

    private List<CardDTO> card;
    private String membershipRules;

    /**
     * A non-empty stored list gives a new filtered list, which may be empty if no card matches.
     * Editing that list leaves the stored field unchanged. A null or empty stored list is returned
     * as is.
     */
    public List<CardDTO> getCard() {
        if(card != null && card.size() > 0){
            List<CardDTO> list = new ArrayList<>();
            for (CardDTO c : card) {
                // The literal is the receiver of equals, so a card with a null os is skipped
                // instead of throwing.
                if("安卓".equals(c.getOs())){
                    list.add(c);
                }
            }
            return list;
        }else{
            return card;
        }
    }

    public void setCard(List<CardDTO> card) {
        this.card = card;
    }

    /**
     * One card entry. Its isSelect flag starts false and is changed only through setSelect.
     */
    public static class CardDTO implements Serializable {
        private boolean isSelect = false;
        private int id;
        private String os;
        private String name;
        /**
         * Boxed, so month can be null when it is absent.
         */
        private Integer month;
        private String old_money;
        private String money;
        private String iosName;
        private String createtime;
        private String updatetime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getMonth() {
            return month;
        }

        public void setMonth(Integer month) {
            this.month = month;
        }

        public String getOld_money() {
            return old_money;
        }

        public void setOld_money(String old_money) {
            this.old_money = old_money;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getIosName() {
            return iosName;
        }

        public void setIosName(String iosName) {
            this.iosName = iosName;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
