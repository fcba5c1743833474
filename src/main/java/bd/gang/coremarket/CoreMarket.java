/*
 * Runs an item shop, a player auction house, money commands and a sidebar scoreboard in one Bukkit
 * plugin class, all backed by one economy chosen at startup. onCommand dispatches on the command
 * name, while chest menus are built around a MenuHolder and each clickable icon carries an action
 * string in its persistent data, which onInventoryClick reads to route to buying, selling, paging
 * or auction purchase. Active listings and uncollected expired items live in two maps keyed by
 * owner UUID and are rewritten to auctions.yml after each change and on disable. The economy field
 * can stay null until a provider appears, so money paths call hasEco or setupEconomy first.
 */
package bd.gang.coremarket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServiceRegisterEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Acts as its own listener, command executor and tab completer; onEnable binds it to eight
 * commands and to the event bus, so all entry points arrive through these overridden and annotated
 * methods.
 */
public final class CoreMarket extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Current money backend, used by every shop, auction and money path; it stays null when vault
     * mode is set and no provider could be created, which is why callers go through hasEco or
     * setupEconomy before touching it.
     */
    private Bank economy;
    /**
     * Created once and kept for the life of the plugin, so switching back to internal mode on
     * reload reuses the same instance; it is flushed every 200 ticks and on disable.
     */
    private InternalBank internalBank;
    /**
     * Key under which menu icons store their action string, such as "category:misc", "item:STONE"
     * or "auction:<id>"; icons without it are ignored by onInventoryClick.
     */
    private NamespacedKey actionKey;
    /**
     * Active listings grouped by seller UUID in insertion order. A seller's entry is removed once
     * its list empties, so an absent key means no listings and counts use getOrDefault with an
     * empty list.
     */
    private final Map<UUID, List<Auction>> auctions = new LinkedHashMap<>();
    /**
     * Stacks from listings that ran out, waiting for the owner to run /ah expired; filled by
     * cleanupExpiredAuctions and persisted under the "expired" section.
     */
    private final Map<UUID, List<ItemStack>> expiredItems = new LinkedHashMap<>();
    /**
     * Assigned by loadAuctions even when the file does not exist yet; saveAuctions does nothing
     * while it is null.
     */
    private File auctionFile;

    /**
     * Immutable listing record; id is a random UUID string used in menu actions and /ah cancel,
     * price is for the whole stack, and expiry is epoch milliseconds.
     */
    private static final class Auction {
        final String id; final UUID owner; final String ownerName; final ItemStack item; final double price; final long expiry;
        Auction(String id, UUID owner, String ownerName, ItemStack item, double price, long expiry){this.id=id;this.owner=owner;this.ownerName=ownerName;this.item=item;this.price=price;this.expiry=expiry;}
    }

    /**
     * Tags inventories created here so the click and drag handlers can recognise them. kind
     * separates menus, e.g. "shop", "category:<name>", "ah" or "confirm", though only "confirm" is
     * compared after a purchase; getInventory returns null because the holder serves only as a
     * marker.
     */
    private static final class MenuHolder implements InventoryHolder {
        private final String kind;
        MenuHolder(String kind){this.kind=kind;}
        public Inventory getInventory(){return null;}
    }

    /**
     * Order matters: the config is corrected before any menu or price reads it, the action key
     * exists before menus are built, and auctions are loaded and then swept so listings that
     * expired while the server was down move to the expired store. requireNonNull makes enabling
     * fail when a command is missing from plugin.yml.
     */
    @Override public void onEnable() {
        saveDefaultConfig();
        validateConfiguration();
        actionKey = new NamespacedKey(this, "menu_action");
        setupEconomy();
        loadAuctions();
        cleanupExpiredAuctions();
        for (String c : List.of("shop","shopadmin","ah","balance","pay","coremarket","eco","baltop")) {
            Objects.requireNonNull(getCommand(c), "Missing command " + c).setExecutor(this);
            getCommand(c).setTabCompleter(this);
        }
        Bukkit.getPluginManager().registerEvents(this, this);
        // Refresh period in ticks, never below 20; a configured 5 becomes 20, and the first
        // refresh runs after 20 ticks.
        long scoreboardPeriod = Math.max(20L, getConfig().getLong("settings.scoreboard-update-ticks", 40L));
        Bukkit.getScheduler().runTaskTimer(this, this::updateScoreboards, 20L, scoreboardPeriod);
        // Writes internal balances every 200 ticks, ten seconds at the normal 20 ticks per second,
        // so an unclean stop loses at most that window.
        Bukkit.getScheduler().runTaskTimer(this, () -> { if (internalBank != null) internalBank.flush(); }, 200L, 200L);
        // Scheduled for the first server tick, after other plugins have enabled, to retry a Vault
        // provider that was not yet registered; in internal mode economy is already set and
        // nothing happens.
        Bukkit.getScheduler().runTask(this, () -> { if(economy==null && setupEconomy()) getLogger().info("Economy provider found: " + economy.name()); else if(economy==null) getLogger().warning("No Vault economy provider found yet. Install Vault and an economy plugin (e.g. EssentialsX)."); });
        getLogger().info("CoreMarket enabled. Economy: " + (economy == null ? "none" : economy.name()));
    }
    /**
     * Persists listings and balances at shutdown; the periodic flush covers the time in between.
     */
    @Override public void onDisable(){saveAuctions(); if(internalBank!=null) internalBank.flush();}

    /**
     * Returns whether an economy is active afterwards. In vault mode the field is cleared first so
     * a failed lookup leaves null instead of the previous backend, and any Throwable from
     * VaultBank.create is swallowed into that same null. Any other mode value, including a
     * misspelling, falls back to the internal bank.
     */
    private boolean setupEconomy(){
        String mode = getConfig().getString("settings.economy-mode", "internal").toLowerCase(Locale.ROOT);
        if (mode.equals("vault")) {
            economy = null;
            if (Bukkit.getPluginManager().getPlugin("Vault") == null) return false;
            try { economy = VaultBank.create(getServer()); } catch (Throwable ignored) { economy = null; }
            return economy != null;
        }
        // The starting balance is read only when the instance is first created, so a reload that
        // changes it does not reach an existing InternalBank.
        if (internalBank == null) internalBank = new InternalBank(getDataFolder(), getConfig().getDouble("settings.starting-balance", 1000D), getLogger());
        economy = internalBank;
        return true;
    }

    /**
     * Corrects the in-memory config only and never saves, so the fixes are reapplied on each
     * enable and reload. Missing prices default to -1 and disable both directions. When buy is not
     * above sell, only selling is turned off: with buy 10 and sell 12, buying then selling back
     * would return 2 per item, so selling stops while buying stays on.
     */
    private void validateConfiguration(){
        ConfigurationSection items = getConfig().getConfigurationSection("items");
        if (items != null) {
            for (String id : items.getKeys(false)) {
                ConfigurationSection section = items.getConfigurationSection(id);
                if (section == null) continue;
                double buy = section.getDouble("buy-price", -1D);
                double sell = section.getDouble("sell-price", -1D);
                if (!Double.isFinite(buy) || !Double.isFinite(sell) || buy < 0D || sell < 0D) {
                    section.set("buy-enabled", false);
                    section.set("sell-enabled", false);
                    getLogger().warning("Disabled invalid shop item prices for " + id);
                } else if (buy <= sell && section.getBoolean("sell-enabled", true)) {
                    section.set("sell-enabled", false);
                    getLogger().warning("Disabled selling for " + id + ": buy-price must be greater than sell-price.");
                }
            }
        }
        // Durations under one hour and listing limits under one are replaced with the defaults,
        // again only in memory.
        if (getConfig().getLong("settings.auction-duration-hours", 48L) < 1L) {
            getConfig().set("settings.auction-duration-hours", 48);
            getLogger().warning("Invalid auction duration; using 48 hours.");
        }
        if (getConfig().getInt("settings.max-auction-listings", 10) < 1) {
            getConfig().set("settings.max-auction-listings", 10);
            getLogger().warning("Invalid auction listing limit; using 10.");
        }
    }

    /**
     * Null becomes an empty string, so a missing message key prints as a blank rather than
     * throwing.
     */
    private String color(String s){ return ChatColor.translateAlternateColorCodes('&', s == null ? "" : s); }
    /**
     * Prefix and message are joined before colour translation, so a colour code at the end of the
     * prefix carries into the message.
     */
    private void msg(CommandSender s, String k){ s.sendMessage(color(getConfig().getString("messages.prefix","")+getConfig().getString("messages."+k,""))); }
    /**
     * Placeholders are written as {name} in the config and each map entry is replaced literally; a
     * "price" entry of "$5.00" turns "Paid {price}" into "Paid $5.00".
     */
    private void tell(Player p, String k, Map<String,String> repl){ String t=getConfig().getString("messages.prefix","")+getConfig().getString("messages."+k,""); for(Map.Entry<String,String> e:repl.entrySet()) t=t.replace("{"+e.getKey()+"}", e.getValue()); p.sendMessage(color(t)); }
    /**
     * Retries setup once per call so a provider that appeared later is picked up; when still none,
     * sends economy-unavailable and returns false.
     */
    private boolean hasEco(CommandSender s){ if(economy==null) setupEconomy(); if(economy==null){msg(s,"economy-unavailable");return false;} return true; }
    /**
     * Decimals are clamped to 0–4 and formatted with the US locale so the separator is always a
     * point; with symbol "$" and 2 decimals, 3.456 prints "$3.46".
     */
    private String money(double v){ return getConfig().getString("settings.currency-symbol","$") + String.format(Locale.US, "%."+Math.max(0,Math.min(4,getConfig().getInt("settings.decimals",2)))+"f", v); }

    /**
     * Builds a menu icon; a null action leaves it untagged so clicks on it do nothing, and lore
     * lines are colour-translated one by one.
     */
    private ItemStack makeItem(Material m, String name, List<String> lore, String action){
        ItemStack i = new ItemStack(m); ItemMeta meta=i.getItemMeta(); meta.setDisplayName(color(name));
        if(lore!=null) meta.setLore(lore.stream().map(this::color).toList());
        if(action!=null) meta.getPersistentDataContainer().set(actionKey, PersistentDataType.STRING, action);
        i.setItemMeta(meta); return i;
    }
    /**
     * Rows are clamped to 1–6 because chest inventories hold a multiple of nine slots up to 54.
     */
    private Inventory inventory(String title,int rows,String kind){return Bukkit.createInventory(new MenuHolder(kind), Math.max(1,Math.min(6,rows))*9, color(title));}

    /**
     * The filler is placed first so category icons written afterwards overwrite it; an unknown
     * filler or category material silently skips that item.
     */
    private void openShop(Player p){
        Inventory inv=inventory(getConfig().getString("shop.title","&8Shop"),getConfig().getInt("shop.rows",6),"shop");
        if(getConfig().getBoolean("shop.fill-empty-slots",true)){
            Material filler=Material.matchMaterial(getConfig().getString("shop.filler.material","BLACK_STAINED_GLASS_PANE")); if(filler!=null) for(int i=0;i<inv.getSize();i++) inv.setItem(i,makeItem(filler,getConfig().getString("shop.filler.name"," "),List.of(),"noop"));
        }
        ConfigurationSection cats=getConfig().getConfigurationSection("shop.categories");
        if(cats!=null) for(String k:cats.getKeys(false)){ConfigurationSection s=cats.getConfigurationSection(k); if(s==null)continue; Material m=Material.matchMaterial(s.getString("material","CHEST")); if(m==null)continue; inv.setItem(s.getInt("slot"), makeItem(m,s.getString("name",k),s.getStringList("lore"),"category:"+k));}
        p.openInventory(inv);
    }
    /**
     * Lists configured items whose category matches case-insensitively, in config order, from slot
     * 0. The loop stops at 45 so the bottom row stays free for the back button at 49. Item ids
     * double as material names, since Material.matchMaterial(id) picks the icon and unmatched ids
     * are skipped.
     */
    private void openCategory(Player p,String c){
        Inventory inv=inventory(getConfig().getString("shop.category-title","&8Shop &7\u00bb &a{category}").replace("{category}",c),getConfig().getInt("shop.category-rows",6),"category:"+c);
        ConfigurationSection items=getConfig().getConfigurationSection("items"); int slot=0;
        if(items!=null) for(String id:items.getKeys(false)){ConfigurationSection s=items.getConfigurationSection(id); if(s==null||!s.getString("category","").equalsIgnoreCase(c))continue; Material m=Material.matchMaterial(id); if(m==null)continue; double b=s.getDouble("buy-price"), se=s.getDouble("sell-price"); List<String> lore=new ArrayList<>(); lore.add("&7Buy: &a"+money(b)); lore.add("&7Sell: &e"+money(se)); lore.add("&8Left click: buy 1"); lore.add("&8Right click: sell 1"); inv.setItem(slot++,makeItem(m,"&f"+pretty(id),lore,"item:"+id)); if(slot>=45)break;}
        inv.setItem(49,makeItem(Material.ARROW,"&cBack",List.of("&7Return to categories"),"back")); p.openInventory(inv);
    }
    /**
     * Turns DIAMOND_SWORD into "Diamond Sword"; empty pieces from doubled underscores are kept,
     * and orElse returns the id only when split yields nothing, as for "_".
     */
    private String pretty(String id){return Arrays.stream(id.toLowerCase(Locale.ROOT).split("_")).map(s->s.isEmpty()?s:Character.toUpperCase(s.charAt(0))+s.substring(1)).reduce((a,b)->a+" "+b).orElse(id);}

    /**
     * Checks run before any money moves: config entry, permission, enabled flag, economy, balance,
     * then a simulated fit on an inventory copy. The total is unit price times amount, so 3 at 100
     * cost 300. If the real addItem reports anything left over after payment, the full price is
     * deposited back.
     */
    private void buy(Player p,String id,int a){ ConfigurationSection s=getConfig().getConfigurationSection("items."+id); if(s==null){msg(p,"item-not-found");return;} if(!p.hasPermission("coremarket.buy")){msg(p,"no-permission");return;} if(!s.getBoolean("buy-enabled",true)){msg(p,"buy-disabled");return;} if(!hasEco(p))return; Material m=Material.matchMaterial(id); if(m==null)return; double price=s.getDouble("buy-price")*a; if(!Double.isFinite(price)||price<0||!economy.has(p,price)){msg(p,"not-enough-money");return;} if(!hasInventorySpace(p,new ItemStack(m,a))){p.sendMessage(color("&cYour inventory is full."));return;} Resp r=economy.withdrawPlayer(p,price); if(!r.transactionSuccess()){p.sendMessage(color("&cPayment failed: "+r.errorMessage));return;} if(!p.getInventory().addItem(new ItemStack(m,a)).isEmpty()){economy.depositPlayer(p,price); p.sendMessage(color("&cCould not add the item. Your payment was refunded."));return;} tell(p,"bought",Map.of("amount",String.valueOf(a),"item",pretty(id),"price",money(price))); }
    /**
     * Menu right-click path: one item with messages shown.
     */
    private void sell(Player p,String id,int a){ sell(p,id,a,false); }

    /**
     * Returns the amount paid, or 0 on any refusal. With sellAll, messages are suppressed so /shop
     * sellall can loop and report one total, and a null economy returns 0 without retrying setup.
     * Quantity is the smaller of the request and what storage slots hold, so asking 1 with 20 held
     * sells 1. Payment is deposited first, then stacks are reduced slot by slot until qty is
     * removed. A price of zero or less is refused, so free items cannot be sold.
     */
    private double sell(Player p,String id,int a,boolean sellAll){ ConfigurationSection s=getConfig().getConfigurationSection("items."+id); if(s==null){if(!sellAll)msg(p,"item-not-found");return 0D;} if(!s.getBoolean("sell-enabled",true)){if(!sellAll)msg(p,"sell-disabled");return 0D;} if(sellAll){if(economy==null)return 0D;}else if(!hasEco(p))return 0D; Material m=Material.matchMaterial(id); if(m==null)return 0D; int have=0; for(ItemStack it:p.getInventory().getStorageContents()) if(it!=null&&it.getType()==m)have+=it.getAmount(); int qty=Math.min(a,have); if(qty<=0){if(!sellAll)msg(p,"item-not-found");return 0D;} double price=s.getDouble("sell-price")*qty; if(!Double.isFinite(price)||price<=0){if(!sellAll)msg(p,"invalid-number");return 0D;} Resp r=economy.depositPlayer(p,price); if(!r.transactionSuccess()){if(!sellAll)p.sendMessage(color("&cPayment failed: "+r.errorMessage));return 0D;} int left=qty; for(int i=0;i<p.getInventory().getStorageContents().length;i++){ItemStack it=p.getInventory().getItem(i); if(it!=null&&it.getType()==m){int take=Math.min(left,it.getAmount()); it.setAmount(it.getAmount()-take); if(it.getAmount()<=0)p.getInventory().setItem(i,null); left-=take; if(left<=0)break;}} if(!sellAll)tell(p,"sold",Map.of("amount",String.valueOf(qty),"item",pretty(id),"price",money(price))); return price;}

    /**
     * Dispatches on the registered command name, not the alias in label. Every branch returns
     * true, so Bukkit never prints the plugin.yml usage text.
     */
    @Override public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
        String n=cmd.getName().toLowerCase(Locale.ROOT);
        // Permission is checked before the argument, so senders without it never see usage; reload
        // rereads the config, reruns validation and rechecks the economy mode.
        if(n.equals("coremarket")){ if(!sender.hasPermission("coremarket.reload")){msg(sender,"no-permission");return true;} if(args.length==1&&args[0].equalsIgnoreCase("reload")){reloadConfig();validateConfiguration();setupEconomy();msg(sender,"reload");}else sender.sendMessage(color("&aUsage: /coremarket reload")); return true;}
        // No argument opens the category menu, "sellall" sells everything, any other word opens
        // that category. sellall asks for 36*64 of each item, the most a 36-slot storage can hold
        // of a 64-stack item, so every matching stack is taken.
        if(n.equals("shop")){ if(!(sender instanceof Player p)){msg(sender,"player-only");return true;} if(!p.hasPermission("coremarket.shop")){msg(p,"no-permission");return true;} if(args.length==0)openShop(p); else if(args[0].equalsIgnoreCase("sellall")){ if(!p.hasPermission("coremarket.sell")){msg(p,"no-permission");return true;} if(!hasEco(p))return true; double earned=0D; ConfigurationSection items=getConfig().getConfigurationSection("items"); if(items!=null) for(String id:items.getKeys(false)) earned+=sell(p,id,36*64,true); if(earned>0)p.sendMessage(color(getConfig().getString("messages.prefix","")+"&aSold your items for &e"+money(earned)+"&a.")); else p.sendMessage(color("&eYou have nothing to sell."));} else openCategory(p,args[0]); return true;}
        // price enforces the same buy-above-sell rule as validateConfiguration and only edits
        // items already configured; buy and sell write "<buy|sell>-enabled". add uses the
        // material's canonical name with category misc and prices 100 and 30. Unlike validation
        // fixes, these edits are saved. Unrecognised subcommands end without a message.
        if(n.equals("shopadmin")){ if(!sender.hasPermission("coremarket.admin")){msg(sender,"no-permission");return true;} if(args.length==0){sender.sendMessage(color("&a/shopadmin price <MATERIAL> <buy> <sell>"));sender.sendMessage(color("&a/shopadmin buy|sell <MATERIAL> <on|off>"));sender.sendMessage(color("&a/shopadmin add|remove <MATERIAL>"));return true;} if(args[0].equalsIgnoreCase("reload")){reloadConfig();validateConfiguration();setupEconomy();msg(sender,"reload");return true;} if(args[0].equalsIgnoreCase("price")&&args.length>=4){try{String id=args[1].toUpperCase(Locale.ROOT); double buy=Double.parseDouble(args[2]), sellPrice=Double.parseDouble(args[3]); if(!Double.isFinite(buy)||!Double.isFinite(sellPrice)||buy<0||sellPrice<0||buy<=sellPrice){sender.sendMessage(color("&cPrices must be finite, non-negative, and buy price must be greater than sell price."));return true;} if(getConfig().getConfigurationSection("items."+id)==null){msg(sender,"item-not-found");return true;} getConfig().set("items."+id+".buy-price",buy); getConfig().set("items."+id+".sell-price",sellPrice); saveConfig(); sender.sendMessage(color("&aUpdated "+id+" prices."));}catch(NumberFormatException e){msg(sender,"invalid-number");} return true;} if((args[0].equalsIgnoreCase("buy")||args[0].equalsIgnoreCase("sell"))&&args.length>=3){if(!args[2].equalsIgnoreCase("on")&&!args[2].equalsIgnoreCase("off")){sender.sendMessage(color("&cUse on or off."));return true;} if(getConfig().getConfigurationSection("items."+args[1].toUpperCase(Locale.ROOT))==null){msg(sender,"item-not-found");return true;} getConfig().set("items."+args[1].toUpperCase(Locale.ROOT)+"."+args[0].toLowerCase(Locale.ROOT)+"-enabled",args[2].equalsIgnoreCase("on")); saveConfig(); sender.sendMessage(color("&aUpdated shop setting."));return true;} if(args[0].equalsIgnoreCase("remove")&&args.length>=2){getConfig().set("items."+args[1].toUpperCase(Locale.ROOT),null); saveConfig(); sender.sendMessage(color("&aRemoved item from shop.")); return true;} if(args[0].equalsIgnoreCase("add")&&args.length>=2){Material m=Material.matchMaterial(args[1]); if(m==null||!m.isItem()){sender.sendMessage(color("&cInvalid item material."));return true;} String id=m.name(); getConfig().set("items."+id+".category","misc"); getConfig().set("items."+id+".buy-price",100D); getConfig().set("items."+id+".sell-price",30D); getConfig().set("items."+id+".buy-enabled",true); getConfig().set("items."+id+".sell-enabled",true); saveConfig(); sender.sendMessage(color("&aAdded "+id+" with default prices. Edit config.yml to tune it."));return true;} return true;}
        // The target is an online exact-name match first, then an offline player the server has
        // cached; reset uses the configured starting balance. set and reset move only the
        // difference, so a current balance of 250 set to 100 withdraws 150, while set to 400
        // deposits 150. Negative and non-finite amounts are rejected.
        if(n.equals("eco")){ if(!sender.hasPermission("coremarket.admin")){msg(sender,"no-permission");return true;} if(economy==null && !setupEconomy()){msg(sender,"economy-unavailable");return true;} String usage="&e/eco <give|take|set|reset> <player> [amount]"; if(args.length<2){sender.sendMessage(color(usage));return true;} String action=args[0].toLowerCase(Locale.ROOT); OfflinePlayer target=Bukkit.getPlayerExact(args[1]); if(target==null) target=Bukkit.getOfflinePlayerIfCached(args[1]); if(target==null){msg(sender,"player-not-found");return true;} double value; if(action.equals("reset")) value=getConfig().getDouble("settings.starting-balance",1000D); else{if(args.length<3){sender.sendMessage(color(usage));return true;} try{value=Double.parseDouble(args[2]);}catch(NumberFormatException e){msg(sender,"invalid-number");return true;} if(!Double.isFinite(value)||value<0){msg(sender,"invalid-number");return true;}} double current=economy.getBalance(target); Resp result; switch(action){case "give" -> result=economy.depositPlayer(target,value); case "take" -> result=economy.withdrawPlayer(target,value); case "set","reset" -> result=value>=current?economy.depositPlayer(target,value-current):economy.withdrawPlayer(target,current-value); default -> {sender.sendMessage(color(usage));return true;}} sender.sendMessage(color(result.transactionSuccess()?"&aDone. "+args[1]+" now has &e"+money(economy.getBalance(target)):"&cFailed: "+result.errorMessage)); return true;}
        // Ranking needs InternalBank, whose top(10) yields name and balance pairs numbered from 1;
        // a Vault backend only gets the notice.
        if(n.equals("baltop")){ if(!sender.hasPermission("coremarket.baltop")){msg(sender,"no-permission");return true;} if(economy==null)setupEconomy(); if(economy instanceof InternalBank b){sender.sendMessage(color("&6Top balances:")); int pos=1; for(var entry:b.top(10)) sender.sendMessage(color("&e#"+pos++ +" &f"+entry.getKey()+" &7- &a"+money(entry.getValue()))); return true;} sender.sendMessage(color("&eBalance ranking is only available with the built-in economy.")); return true;}
        // Another player's balance needs balance.others; without it any argument is ignored and
        // the sender's own balance is shown.
        if(n.equals("balance")){ if(!(sender instanceof Player p)){msg(sender,"player-only");return true;} if(!p.hasPermission("coremarket.balance")){msg(p,"no-permission");return true;} if(hasEco(p)){ if(args.length>0&&p.hasPermission("coremarket.balance.others")){OfflinePlayer target=Bukkit.getPlayerExact(args[0]);if(target==null)target=Bukkit.getOfflinePlayerIfCached(args[0]);if(target==null){msg(p,"player-not-found");return true;}p.sendMessage(color("&a"+args[0]+"'s balance: &e"+money(economy.getBalance(target))));} else p.sendMessage(color("&aBalance: &e"+money(economy.getBalance(p))));} return true;}
        // The target must be online. Money moves as withdraw from payer, then deposit to target;
        // if the deposit fails the amount goes back to the payer. Paying yourself and amounts of
        // zero or less are refused.
        if(n.equals("pay")){ if(!(sender instanceof Player p)){msg(sender,"player-only");return true;} if(!p.hasPermission("coremarket.pay")){msg(p,"no-permission");return true;} if(args.length<2){p.sendMessage(color("&eUsage: /pay <player> <amount>"));return true;} if(!hasEco(p))return true; Player t=Bukkit.getPlayerExact(args[0]); if(t==null){msg(p,"player-not-found");return true;} try{double amount=Double.parseDouble(args[1]); if(!Double.isFinite(amount)||amount<=0){msg(p,"invalid-number");return true;} if(t.getUniqueId().equals(p.getUniqueId())){p.sendMessage(color("&cYou cannot pay yourself."));return true;} if(!economy.has(p,amount)){msg(p,"not-enough-money");return true;} if(!economy.withdrawPlayer(p,amount).transactionSuccess()){p.sendMessage(color("&cPayment failed."));return true;} if(!economy.depositPlayer(t,amount).transactionSuccess()){economy.depositPlayer(p,amount);p.sendMessage(color("&cTransfer failed. Your money was refunded."));return true;} tell(p,"pay-sent",Map.of("amount",money(amount),"player",t.getName()));t.sendMessage(color("&aYou received &e"+money(amount)+" &afrom &f"+p.getName()));}catch(NumberFormatException e){msg(p,"invalid-number");} return true;}
        if(n.equals("ah")) return auctionCommand(sender,args);
        return true;
    }

    /**
     * sell lists part of the held stack for a price covering the whole amount. An upfront fee of
     * price times fee percent, default 2, is charged, so a 500 listing costs 10, and cancelling
     * does not return it. The listing is a clone set to the amount and the hand stack shrinks by
     * the same. view sweeps expired listings first. cancel accepts only the owner's ids and drops
     * what does not fit. collect removes the whole expired list before handing items out, so a
     * second call finds nothing.
     */
    private boolean auctionCommand(CommandSender s,String[] a){ if(!(s instanceof Player p)){msg(s,"player-only");return true;} if(!p.hasPermission("coremarket.ah")){msg(p,"no-permission");return true;} if(a.length==0){openAuction(p);return true;} if(a[0].equalsIgnoreCase("sell")&&a.length>=3){ if(!p.hasPermission("coremarket.ah.sell")){msg(p,"no-permission");return true;} try{int amount=Integer.parseInt(a[1]); double price=Double.parseDouble(a[2]); ItemStack inHand=p.getInventory().getItemInMainHand(); if(amount<=0||!Double.isFinite(price)||price<=0||inHand.getType().isAir()||inHand.getAmount()<amount){msg(p,"invalid-number");return true;} if(auctions.getOrDefault(p.getUniqueId(),List.of()).size()>=getConfig().getInt("settings.max-auction-listings",10)){p.sendMessage(color(getConfig().getString("messages.auction-limit","&cYou have reached your listing limit.")));return true;} double fee=price*getConfig().getDouble("settings.auction-listing-fee-percent",2.0)/100D; if(!Double.isFinite(fee)||fee<0||!hasEco(p)||!economy.has(p,fee)){msg(p,"not-enough-money");return true;} if(!economy.withdrawPlayer(p,fee).transactionSuccess()){p.sendMessage(color("&cListing fee payment failed."));return true;} ItemStack item=inHand.clone(); item.setAmount(amount); inHand.setAmount(inHand.getAmount()-amount); Auction auction=new Auction(UUID.randomUUID().toString(),p.getUniqueId(),p.getName(),item,price,System.currentTimeMillis()+TimeUnit.HOURS.toMillis(getConfig().getLong("settings.auction-duration-hours",48))); auctions.computeIfAbsent(p.getUniqueId(),k->new ArrayList<>()).add(auction); saveAuctions(); tell(p,"auction-listed",Map.of("price",money(price)));}catch(NumberFormatException e){msg(p,"invalid-number");} return true;} if(a[0].equalsIgnoreCase("view")){ cleanupExpiredAuctions(); List<Auction> mine=auctions.getOrDefault(p.getUniqueId(),List.of()); p.sendMessage(color("&6Your active auction listings:")); if(mine.isEmpty()) p.sendMessage(color("&7No active listings.")); for(Auction au:mine) p.sendMessage(color("&e"+au.id+" &7- "+au.item.getAmount()+"x "+pretty(au.item.getType().name())+" &a"+money(au.price)+" &7- /ah cancel "+au.id)); return true;} if(a[0].equalsIgnoreCase("cancel")&&a.length>=2){ Auction au=findAuction(a[1]); if(au==null||!au.owner.equals(p.getUniqueId())){p.sendMessage(color("&cListing not found."));return true;} removeAuction(au); giveOrDrop(p,au.item); p.sendMessage(color("&aListing cancelled.")); return true;} if(a[0].equalsIgnoreCase("collect")||a[0].equalsIgnoreCase("expired")){ cleanupExpiredAuctions(); List<ItemStack> items=expiredItems.remove(p.getUniqueId()); if(items==null||items.isEmpty()){p.sendMessage(color("&eYou have no expired items to collect."));return true;} for(ItemStack item:items) giveOrDrop(p,item); saveAuctions(); p.sendMessage(color("&aCollected "+items.size()+" expired auction item stack(s).")); return true;} p.sendMessage(color("&eUsage: /ah | /ah sell <amount> <price> | /ah view | /ah cancel <id> | /ah expired")); return true;}
    /**
     * Opens the first page of the auction list.
     */
    private void openAuction(Player p){openAuction(p,0);}
    /**
     * Pages hold 45 listings; pages is the ceiling of count over 45, at least 1, and the request
     * is clamped, so 91 listings give 3 pages and a request for page 5 shows index 2. Icons are
     * clones with seller, price, time left and id appended to their lore and tagged
     * "auction:<id>". Arrows appear at 45 and 53 only when a neighbouring page exists. timeLeft
     * clamps at zero, so 90 minutes show "1h 30m".
     */
    private void openAuction(Player p,int requestedPage){ cleanupExpiredAuctions(); long now=System.currentTimeMillis(); List<Auction> active=new ArrayList<>(); for(List<Auction> list:auctions.values()) for(Auction x:list) if(x.expiry>=now) active.add(x); int pageSize=45; int pages=Math.max(1,(active.size()+pageSize-1)/pageSize); int page=Math.max(0,Math.min(requestedPage,pages-1)); Inventory inv=inventory(getConfig().getString("auction.title","&8Auction House"),6,"ah"); int first=page*pageSize,last=Math.min(active.size(),first+pageSize),slot=0; for(int i=first;i<last;i++){Auction x=active.get(i); ItemStack item=x.item.clone(); ItemMeta meta=item.getItemMeta(); List<String> lore=meta.hasLore()?new ArrayList<>(meta.getLore()):new ArrayList<>(); lore.add(color("&7Seller: &f"+x.ownerName)); lore.add(color("&7Price: &a"+money(x.price))); lore.add(color("&7Time left: &f"+timeLeft(x.expiry))); lore.add(color("&eClick to buy")); lore.add(color("&8ID: "+x.id)); meta.setLore(lore); meta.getPersistentDataContainer().set(actionKey,PersistentDataType.STRING,"auction:"+x.id); item.setItemMeta(meta); inv.setItem(slot++,item);} if(active.isEmpty()) inv.setItem(22,makeItem(Material.PAPER,"&eNothing is for sale right now",List.of("&7Use &f/ah sell <amount> <price>","&7while holding an item."),"noop")); for(int i=45;i<54;i++) inv.setItem(i,makeItem(Material.BLACK_STAINED_GLASS_PANE," ",List.of(),"noop")); inv.setItem(49,makeItem(Material.PAPER,"&7Page "+(page+1)+" / "+pages,List.of("&8"+active.size()+" item(s) for sale"),"noop")); if(page>0)inv.setItem(45,makeItem(Material.ARROW,"&ePrevious page",List.of(),"ahpage:"+(page-1))); if(page<pages-1)inv.setItem(53,makeItem(Material.ARROW,"&eNext page",List.of(),"ahpage:"+(page+1))); p.openInventory(inv);}
    private String timeLeft(long end){long s=Math.max(0,end-System.currentTimeMillis());return TimeUnit.MILLISECONDS.toHours(s)+"h "+TimeUnit.MILLISECONDS.toMinutes(s)%60+"m";}

    /**
     * Rechecks the listing because it may have sold or expired since the list was drawn, reopening
     * the list when gone. The preview is tagged noop, and the confirm button carries only the id,
     * so buyAuction looks the listing up again at click time.
     */
    private void openConfirm(Player p,Auction a){ if(a==null||a.expiry<System.currentTimeMillis()){p.sendMessage(color(getConfig().getString("messages.auction-unavailable","&cThis listing is no longer available.")));openAuction(p);return;} if(getConfig().getBoolean("settings.prevent-self-purchase",true)&&a.owner.equals(p.getUniqueId())){p.sendMessage(color(getConfig().getString("messages.auction-self-buy","&cYou cannot buy your own listing.")));return;} Inventory inv=inventory(getConfig().getString("auction.confirm.title","&8Confirm Purchase"),3,"confirm"); for(int i=0;i<inv.getSize();i++) inv.setItem(i,makeItem(Material.BLACK_STAINED_GLASS_PANE," ",List.of(),"noop")); ItemStack preview=a.item.clone(); ItemMeta meta=preview.getItemMeta(); List<String> lore=meta.hasLore()?new ArrayList<>(meta.getLore()):new ArrayList<>(); lore.add(color("&7Seller: &f"+a.ownerName)); lore.add(color("&7Price: &a"+money(a.price))); lore.add(color("&7Time left: &f"+timeLeft(a.expiry))); meta.setLore(lore); meta.getPersistentDataContainer().set(actionKey,PersistentDataType.STRING,"noop"); preview.setItemMeta(meta); inv.setItem(13,preview); inv.setItem(11,makeItem(Material.LIME_CONCRETE,getConfig().getString("auction.confirm.confirm-name","&a&lCONFIRM"),List.of("&7Pay &a"+money(a.price),"&7Click to buy this item"),"confirm:"+a.id)); inv.setItem(15,makeItem(Material.RED_CONCRETE,getConfig().getString("auction.confirm.cancel-name","&c&lCANCEL"),List.of("&7Click to go back, nothing is bought"),"cancel-buy")); p.openInventory(inv);}
    /**
     * Linear search across all owners; returns null once a listing is sold, cancelled or expired.
     */
    private Auction findAuction(String id){for(List<Auction> l:auctions.values()) for(Auction a:l) if(a.id.equals(id))return a;return null;}
    /**
     * Drops the owner's key when the list empties, keeping the absent-key-means-none rule, then
     * saves.
     */
    private void removeAuction(Auction a){List<Auction> l=auctions.get(a.owner);if(l!=null){l.removeIf(x->x.id.equals(a.id));if(l.isEmpty())auctions.remove(a.owner);}saveAuctions();}
    /**
     * Money moves in a fixed order with undo steps: withdraw the full price from the buyer,
     * deposit price minus tax to the seller, then add the item. A failed seller deposit refunds
     * the buyer; an item that does not fit reverses both. With the default 3 percent tax, a 200
     * sale pays the seller 194. The listing is removed only after delivery.
     */
    private void buyAuction(Player buyer,Auction a){ if(a==null||a.expiry<System.currentTimeMillis()){buyer.sendMessage(color("&cThis listing is no longer available."));return;} if(getConfig().getBoolean("settings.prevent-self-purchase",true)&&a.owner.equals(buyer.getUniqueId())){buyer.sendMessage(color(getConfig().getString("messages.auction-self-buy","&cYou cannot buy your own listing.")));return;} if(!hasEco(buyer)||!economy.has(buyer,a.price)){msg(buyer,"not-enough-money");return;} if(!hasInventorySpace(buyer,a.item)){buyer.sendMessage(color("&cMake room in your inventory first."));return;} double tax=a.price*getConfig().getDouble("settings.auction-sale-tax-percent",3.0)/100D,net=a.price-tax; if(!Double.isFinite(tax)||tax<0||net<0){buyer.sendMessage(color("&cAuction tax configuration is invalid."));return;} if(!economy.withdrawPlayer(buyer,a.price).transactionSuccess()){buyer.sendMessage(color("&cPayment failed."));return;} OfflinePlayer seller=Bukkit.getOfflinePlayer(a.owner); if(!economy.depositPlayer(seller,net).transactionSuccess()){economy.depositPlayer(buyer,a.price);buyer.sendMessage(color("&cSeller payout failed. Your payment was refunded."));return;} if(!buyer.getInventory().addItem(a.item.clone()).isEmpty()){economy.withdrawPlayer(seller,net);economy.depositPlayer(buyer,a.price); buyer.sendMessage(color("&cPurchase failed. Your payment was refunded."));return;} removeAuction(a);tell(buyer,"auction-bought",Map.of("price",money(a.price))); Player online=Bukkit.getPlayer(a.owner);if(online!=null)online.sendMessage(color("&aYour auction sold for &e"+money(a.price-tax)));openAuction(buyer);}

    /**
     * Acts only on views whose top inventory has a MenuHolder. In the player's own inventory,
     * shift-clicks and collect or move actions are cancelled because they could pull items into
     * the menu; every click inside the menu is cancelled so icons cannot be taken. Prefix offsets
     * match their lengths: 9 for "category:", 5 for "item:", 7 for "ahpage:", 8 for "auction:" and
     * "confirm:". After a confirm, the next tick closes the view only if the confirm menu is still
     * open, since a successful purchase reopens the auction list.
     */
    @EventHandler public void onInventoryClick(InventoryClickEvent e){ if(!(e.getWhoClicked() instanceof Player p)||!(e.getView().getTopInventory().getHolder() instanceof MenuHolder))return; if(e.getClickedInventory()==null)return; if(e.getClickedInventory()!=e.getView().getTopInventory()){if(e.isShiftClick()||e.getAction()==InventoryAction.COLLECT_TO_CURSOR||e.getAction()==InventoryAction.MOVE_TO_OTHER_INVENTORY)e.setCancelled(true); return;} e.setCancelled(true); ItemStack it=e.getCurrentItem(); if(it==null||!it.hasItemMeta())return; String action=it.getItemMeta().getPersistentDataContainer().get(actionKey,PersistentDataType.STRING); if(action==null||action.equals("noop"))return; if(action.equals("back")){openShop(p);return;} if(action.startsWith("category:")){openCategory(p,action.substring(9));return;} if(action.startsWith("item:")){String id=action.substring(5); if(e.isLeftClick())buy(p,id,1); else if(e.isRightClick()){if(!p.hasPermission("coremarket.sell")){msg(p,"no-permission");return;}sell(p,id,1);} return;} if(action.startsWith("ahpage:")){try{openAuction(p,Integer.parseInt(action.substring(7)));}catch(NumberFormatException ignored){}return;} if(action.startsWith("auction:")){openConfirm(p,findAuction(action.substring(8)));return;} if(action.startsWith("confirm:")){buyAuction(p,findAuction(action.substring(8))); Bukkit.getScheduler().runTask(this,()->{if(p.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder h&&h.kind.equals("confirm"))p.closeInventory();});return;} if(action.equals("cancel-buy")){p.sendMessage(color(getConfig().getString("auction.confirm.cancelled","&eYou cancelled the purchase.")));openAuction(p);}}
    /**
     * Raw slots below the top inventory's size belong to the menu; with 54 slots, 53 is in the
     * menu and 54 is the player's, so a drag touching any menu slot is cancelled.
     */
    @EventHandler public void onInventoryDrag(InventoryDragEvent e){if(!(e.getView().getTopInventory().getHolder() instanceof MenuHolder))return;int top=e.getView().getTopInventory().getSize();for(int slot:e.getRawSlots())if(slot<top){e.setCancelled(true);return;}}
    /**
     * Gives the board at once instead of waiting for the timer, then sweeps so listings that just
     * expired count toward the notice.
     */
    @EventHandler public void onJoin(PlayerJoinEvent e){Player p=e.getPlayer();updateScoreboard(p);cleanupExpiredAuctions();List<ItemStack> expired=expiredItems.get(p.getUniqueId());if(expired!=null&&!expired.isEmpty())p.sendMessage(color(getConfig().getString("messages.prefix","")+getConfig().getString("messages.auction-expired","&eAn auction listing expired. Collect your item with /ah expired.")));}
    /**
     * In vault mode, a Vault economy service registered later by another plugin triggers setup, so
     * it is used without a reload.
     */
    @EventHandler public void onServiceRegister(ServiceRegisterEvent e){if(!getConfig().getString("settings.economy-mode","internal").equalsIgnoreCase("vault"))return;if(e.getProvider().getService().getName().equals("net.milkbowl.vault.economy.Economy"))setupEconomy();}
    /**
     * Listings with expiry at or before now move as clones to the owner's expired list. Iterators
     * remove entries during the loop without a ConcurrentModificationException, empty owner lists
     * are dropped, and the file is saved only when something changed.
     */
    private void cleanupExpiredAuctions(){long now=System.currentTimeMillis();boolean changed=false;Iterator<Map.Entry<UUID,List<Auction>>> it=auctions.entrySet().iterator();while(it.hasNext()){Map.Entry<UUID,List<Auction>> e=it.next();Iterator<Auction> al=e.getValue().iterator();while(al.hasNext()){Auction a=al.next();if(a.expiry<=now){expiredItems.computeIfAbsent(a.owner,x->new ArrayList<>()).add(a.item.clone());al.remove();changed=true;}}if(e.getValue().isEmpty())it.remove();}if(changed)saveAuctions();}
    /**
     * addItem returns what did not fit; those stacks are dropped at the player's feet.
     */
    private void giveOrDrop(Player p,ItemStack item){for(ItemStack x:p.getInventory().addItem(item).values())p.getWorld().dropItemNaturally(p.getLocation(),x);}
    /**
     * Simulates the addition on a 36-slot copy of the storage contents, leaving the real inventory
     * untouched; true only if everything fits.
     */
    private boolean hasInventorySpace(Player p,ItemStack item){Inventory test=Bukkit.createInventory(null,36);test.setContents(p.getInventory().getStorageContents());return test.addItem(item.clone()).isEmpty();}
    /**
     * Timer task; it skips all work when the scoreboard is disabled.
     */
    private void updateScoreboards(){if(!getConfig().getBoolean("settings.scoreboard-enabled",true))return;for(Player p:Bukkit.getOnlinePlayers())updateScoreboard(p);}
    /**
     * A non-empty world list limits the board; elsewhere the main scoreboard is restored. A new
     * board is built each call. The top line gets the highest score, the line count, so order
     * matches the config. PlaceholderAPI runs before built-in tokens. Each line uses an invisible
     * entry of two colour codes around a reset, unique per index, with text in the team prefix and
     * suffix, up to 64 characters each. At most 15 lines are shown. PLAY_ONE_MINUTE counts ticks,
     * so dividing by 20 gives seconds.
     */
    private void updateScoreboard(Player p){if(!getConfig().getBoolean("settings.scoreboard-enabled",true))return;List<String> worlds=getConfig().getStringList("settings.scoreboard-worlds");if(!worlds.isEmpty()&&!worlds.contains(p.getWorld().getName())){p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());return;}Scoreboard board=Bukkit.getScoreboardManager().getNewScoreboard();Objective obj=board.registerNewObjective("coremarket","dummy",color(getConfig().getString("scoreboard.title","&aExample Server")));obj.setDisplaySlot(DisplaySlot.SIDEBAR);List<String> lines=getConfig().getStringList("scoreboard.lines");int score=lines.size();int used=0;for(String raw:lines){String line=expandPlaceholders(p,raw);line=line.replace("%server_name%",getConfig().getString("server.name","Example Server")).replace("%server_ip%",getConfig().getString("server.ip","mc.example")).replace("%player%",p.getName()).replace("%balance%",economy==null?"N/A":money(economy.getBalance(p))).replace("%kills%",String.valueOf(p.getStatistic(Statistic.PLAYER_KILLS))).replace("%deaths%",String.valueOf(p.getStatistic(Statistic.DEATHS))).replace("%team%","None").replace("%playtime%",formatPlaytime(p.getStatistic(Statistic.PLAY_ONE_MINUTE)/20)).replace("%coins%","0").replace("%shards%","0").replace("%claim_blocks%","0").replace("%vote_party%","0");String entry=ChatColor.values()[used%ChatColor.values().length].toString()+ChatColor.RESET+ChatColor.values()[(used+1)%ChatColor.values().length];Team team=board.registerNewTeam("cm"+used);team.addEntry(entry);String colored=color(line);int split=Math.min(64,colored.length());team.setPrefix(colored.substring(0,split));if(colored.length()>split)team.setSuffix(colored.substring(split,Math.min(colored.length(),split+64)));obj.getScore(entry).setScore(score--);used++;if(used>=15)break;}p.setScoreboard(board);}
    /**
     * Reflection avoids a compile-time dependency on PlaceholderAPI; a failed lookup is logged at
     * fine level and the raw text is returned.
     */
    private String expandPlaceholders(Player player,String text){if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI")==null)return text;try{Class<?> api=Class.forName("me.clip.placeholderapi.PlaceholderAPI");return(String)api.getMethod("setPlaceholders",Player.class,String.class).invoke(null,player,text);}catch(ReflectiveOperationException ex){getLogger().fine("PlaceholderAPI expansion unavailable: "+ex.getMessage());return text;}}
    /**
     * Whole hours and leftover minutes; 3725 seconds give "1h 2m".
     */
    private String formatPlaytime(int seconds){return(seconds/3600)+"h "+((seconds%3600)/60)+"m";}

    // Files without an "auctions" section are read in the older root-level layout.
    private void loadAuctions(){auctionFile=new File(getDataFolder(),"auctions.yml");if(!auctionFile.exists())return;YamlConfiguration cfg=YamlConfiguration.loadConfiguration(auctionFile);ConfigurationSection root=cfg.getConfigurationSection("auctions");if(root!=null)for(String id:root.getKeys(false))try{String p="auctions."+id;UUID owner=UUID.fromString(cfg.getString(p+".owner"));ItemStack item=cfg.getItemStack(p+".item");if(item==null)continue;Auction auction=new Auction(id,owner,cfg.getString(p+".owner-name","Unknown"),item,cfg.getDouble(p+".price"),cfg.getLong(p+".expiry"));auctions.computeIfAbsent(owner,k->new ArrayList<>()).add(auction);}catch(Exception ex){getLogger().warning("Could not load auction "+id+": "+ex.getMessage());}ConfigurationSection expiredRoot=cfg.getConfigurationSection("expired");if(expiredRoot!=null)for(String owner:expiredRoot.getKeys(false))try{UUID id=UUID.fromString(owner);List<ItemStack>items=new ArrayList<>();for(Object obj:cfg.getList("expired."+owner,List.of()))if(obj instanceof ItemStack stack)items.add(stack);if(!items.isEmpty())expiredItems.put(id,items);}catch(IllegalArgumentException ex){getLogger().warning("Invalid expired-auction owner UUID: "+owner);}if(root==null)for(String id:cfg.getKeys(false)){if(id.equals("expired"))continue;try{UUID owner=UUID.fromString(cfg.getString(id+".owner"));ItemStack item=cfg.getItemStack(id+".item");if(item==null)continue;Auction auction=new Auction(id,owner,cfg.getString(id+".owner-name","Unknown"),item,cfg.getDouble(id+".price"),cfg.getLong(id+".expiry"));auctions.computeIfAbsent(owner,k->new ArrayList<>()).add(auction);}catch(Exception ignored){}}}
    /**
     * Rewrites the whole file from memory each time under "auctions.<id>" and "expired.<uuid>",
     * the layout loadAuctions reads first, so a file saved here is never read in the root-level
     * layout. Write failures are logged, not thrown.
     */
    private void saveAuctions(){if(auctionFile==null)return;YamlConfiguration cfg=new YamlConfiguration();for(List<Auction> list:auctions.values())for(Auction a:list){String p="auctions."+a.id;cfg.set(p+".owner",a.owner.toString());cfg.set(p+".owner-name",a.ownerName);cfg.set(p+".item",a.item);cfg.set(p+".price",a.price);cfg.set(p+".expiry",a.expiry);}for(Map.Entry<UUID,List<ItemStack>> entry:expiredItems.entrySet())cfg.set("expired."+entry.getKey().toString(),entry.getValue());try{cfg.save(auctionFile);}catch(IOException ex){getLogger().severe("Could not save auctions: "+ex.getMessage());}}

    /**
     * Suggests only first-argument subcommands, returned in full whatever was typed; other
     * positions get an empty list, meaning no suggestions.
     */
    @Override public List<String> onTabComplete(CommandSender s,Command c,String l,String[] a){ if(c.getName().equalsIgnoreCase("ah")&&a.length==1)return List.of("sell","view","cancel","expired"); if(c.getName().equalsIgnoreCase("shopadmin")&&a.length==1)return List.of("price","buy","sell","add","remove","reload"); if(c.getName().equalsIgnoreCase("coremarket")&&a.length==1)return List.of("reload"); if(c.getName().equalsIgnoreCase("eco")&&a.length==1)return List.of("give","take","set","reset"); return Collections.emptyList(); }
}
